package bradelix.dunya.habarlar.models;

/**
 * A shop category in the category dialog: its name and drawable id.
 */
public class category {
    private String name;
    private Integer image;

    public category(String name, Integer image) {
        this.name = name;
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public Integer getImage() {
        return image;
    }
}
