package bradelix.dunya.habarlar.models;

/**
 * A city: id and name string resource.
 */
public class City {
    private int id;
    private int name;

    public City(int id, int name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public int getName() {
        return name;
    }
}
