package entities;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of images and the paths of the images in it.
 */
public class PhotoDirectory {
    private String directory;
    private List<String> photoes = new ArrayList<>();

    public PhotoDirectory(String directory) {
        this.directory = directory;
    }

    public String getDirectory() {
        return directory;
    }

    public List<String> getPhotoes() {
        return photoes;
    }
}
