package com.nornezo.cu.qinghai.ui.fragemnt;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nornezo.cu.qinghai.R;
import com.nornezo.cu.qinghai.model.CategoryDO;

/**
 * 直播 / 风尚 channel page (type zb or fs): the channel's sub-folders as equal-width tabs, each a
 * list; for live (1001423) the list rows are channels with the programme on now. The tabs and
 * lists are CategoryProgramsFragment's, which keeps the zb/fs rules, held in program_framelayout.
 */
public class CategoryFashionFragment extends CategoryBaseFragment {

    private CategoryProgramsFragment programsFragment;

    public static CategoryFashionFragment newInstance(CategoryDO categoryDO) {
        CategoryFashionFragment fragment = new CategoryFashionFragment();
        Bundle args = new Bundle();
        // Kept in the arguments so the category survives recreation of the fragment.
        args.putSerializable("category", categoryDO);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_category_fashion, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // After recreation the child manager has already restored the programs fragment. Looking
        // it up first keeps a second one from being added.
        if (programsFragment == null) {
            programsFragment = (CategoryProgramsFragment) getChildFragmentManager()
                    .findFragmentById(R.id.program_framelayout);
        }
        // Without arguments, no programs fragment is created.
        if (programsFragment == null && getArguments() != null) {
            CategoryDO categoryDO = (CategoryDO) getArguments().getSerializable("category");
            programsFragment = CategoryProgramsFragment.newInstance(categoryDO.cid);
            getChildFragmentManager().beginTransaction()
                    .add(R.id.program_framelayout, programsFragment).commit();
        }
    }

    @Override
    public void reFreshData(CategoryDO categoryDO) {
        // A refresh that arrives before the programs fragment exists is dropped.
        if (programsFragment != null) {
            programsFragment.reFreshData(categoryDO.cid);
        }
    }
}
