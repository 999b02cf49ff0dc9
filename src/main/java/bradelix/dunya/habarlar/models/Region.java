package bradelix.dunya.habarlar.models;

import java.util.ArrayList;

/**
 * A region: name string resource, its cities (may be null) and the range of their ids.
 */
public class Region {
    private ArrayList<City> cities;
    private int resName;
    private int minCityId;
    private int maxCityId;

    public ArrayList<City> getCities() {
        return cities;
    }

    public void setCities(ArrayList<City> cities) {
        this.cities = cities;
    }

    public int getResName() {
        return resName;
    }

    public void setResName(int resName) {
        this.resName = resName;
    }

    public void setMinMaxCityIds(int min, int max) {
        minCityId = min;
        maxCityId = max;
    }

    public int getMinCityId() {
        return minCityId;
    }

    public int getMaxCityId() {
        return maxCityId;
    }
}
