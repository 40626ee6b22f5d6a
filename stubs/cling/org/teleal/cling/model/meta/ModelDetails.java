// Stand-in for org.teleal.cling.model.meta.ModelDetails (Cling 1.x).
package org.teleal.cling.model.meta;

public class ModelDetails {
    private final String modelName;

    public ModelDetails(String modelName, String modelDescription, String modelNumber) {
        // Unlike Cling, description and number are discarded.
        this.modelName = modelName;
    }

    public String getModelName() {
        return modelName;
    }
}
