// Stand-in for org.teleal.cling.model.meta.ManufacturerDetails (Cling 1.x).
package org.teleal.cling.model.meta;

public class ManufacturerDetails {
    private final String manufacturer;

    public ManufacturerDetails(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getManufacturer() {
        return manufacturer;
    }
}
