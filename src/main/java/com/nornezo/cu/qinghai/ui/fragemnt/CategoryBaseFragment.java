package com.nornezo.cu.qinghai.ui.fragemnt;

import com.nornezo.cu.qinghai.model.CategoryDO;

/**
 * Base of the category page fragments that a category screen holds and switches to another
 * category.
 */
public class CategoryBaseFragment extends BaseFragment {

    /**
     * Shows the given category; each page overrides it.
     */
    public void reFreshData(CategoryDO categoryDO) {

    }
}
