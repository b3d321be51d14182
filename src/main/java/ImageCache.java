/*
 * Registers PNG resources as name/path pairs, loads them by index, and returns them by name.
 * loadAll only records entries, choosing a size folder from the screen dimensions. loadImage(i)
 * must then be called for each index from 0 to size()-1 in order, because images are appended and
 * line up with names only when loaded in sequence. getImage scans the names one by one and, for an
 * unknown name, loads "/name.png" directly, returning null when that fails.
 */
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class ImageCache {

    /**
     * Three parallel vectors that share an index: a name, its resource path, and the loaded image.
     */
    private Vector names = new Vector();
    private Vector paths = new Vector();
    private Vector images = new Vector();
    public Game game;




    public final void loadAll() {
        String folder = "s09";
        // Later checks override earlier ones. A 240x320 screen uses s17, 176x208 uses s11, and
        // 128x160 keeps s09.
        if ((game.screenWidth >= 153) && (game.screenHeight >= 153)) folder = "s11";
        if ((game.screenWidth >= 228) && (game.screenHeight >= 228)) folder = "s17";
        // Registers twelve tank images, named tank00 to tank23.
        for (int j = 0; j < 3; j++) {
            for (int i = 0; i < 4; i++) {
                addEntry(
                        "tank" + j + i,
                        folder + "/tank" + j + i);
            }
        }

        for (int i = 0; i < 4; i++) {
            addEntry(
                    "h" + i,

                    folder + "/h" + i);
        }
        for (int i = 0; i < 3; i++) {
            addByName("ex" + i);
        }
        for (int i = 0; i < 6; i++) {
            addByName("bns" + i);
        }
        addEntry("b", folder + "/b");
        addEntry("s", folder + "/s");
        addEntry("f", folder + "/f");
        addEntry("w", folder + "/w");
        addEntry("x", folder + "/x");
        addByName("shop");
        addByName("biglogo");
        addByName("pnl");
        addByName("pnc");
        addByName("pnr");
        addByName("vic");
        addByName("star0");
        addByName("star1");
        for (int i = 0; i < 10; i++) {
            // Digits come from the md folder under names md0 to md9, which BoardRenderer asks for.
            addEntry("md" + i, "md/" + i);
        }
        addByName("mn");
    }

    public final int size() {
        return names.size();
    }

    private void addByName(String name) {
        names.addElement(name);
        paths.addElement(name);
    }

    private void addEntry(String name, String path) {
        names.addElement(name);
        paths.addElement(path);
    }

    public final void loadImage(int index) {
        String path = (String) paths.elementAt(index);
        Image img = null;
        try {
            img = Image.createImage("/" + path + ".png");
        } catch (IOException e) {
        }
        // A failed load still appends null, so later indices stay aligned with their names.
        images.addElement(img);
    }

    private static Image createImage(String path) {
        Image img = null;
        try {
            img = Image.createImage("/" + path + ".png");
        } catch (IOException e) {
        }
        return img;
    }

    /**
     * If name matches entry i but image i has not been loaded yet, Vector.elementAt throws, so
     * this needs the loading to have reached that index.
     */
    public final Image getImage(String name) {
        for (int i = 0; i < size(); i++) {
            if (name.equals(names.elementAt(i))) {
                return (Image) images.elementAt(i);
            }
        }
        return createImage(name);
    }
}
