// Stand-in for org.teleal.cling.model.action.ActionInvocation (Cling 1.x): one action call with its
// named input and output values.
package org.teleal.cling.model.action;

import java.util.LinkedHashMap;
import java.util.Map;

import org.teleal.cling.model.meta.Action;

public class ActionInvocation {
    private final Action action;
    private final Map<String, Object> input = new LinkedHashMap<>();
    private final Map<String, Object> output = new LinkedHashMap<>();
    private ActionException failure;

    public ActionInvocation(Action action) {
        if (action == null) {
            throw new IllegalArgumentException("Service has no such action");
        }
        this.action = action;
    }

    public Action getAction() {
        return action;
    }

    /**
     * Takes any name; Cling rejects a name the action does not declare.
     */
    public void setInput(String name, Object value) {
        input.put(name, value);
    }

    /**
     * Returns the raw value; Cling returns an ActionArgumentValue wrapper.
     */
    public Object getInput(String name) {
        return input.get(name);
    }

    public void setOutput(String name, Object value) {
        output.put(name, value);
    }

    public Object getOutput(String name) {
        return output.get(name);
    }

    public Map<String, Object> getOutputMap() {
        return output;
    }

    public ActionException getFailure() {
        return failure;
    }

    public void setFailure(ActionException failure) {
        this.failure = failure;
    }
}
