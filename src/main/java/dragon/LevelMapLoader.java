/*
 * Reads one level's collision map resource and decodes its ASCII digits into one int per tile,
 * width * height entries in all.
 */
package dragon;

import java.io.DataInputStream;
import java.io.InputStream;

public final class LevelMapLoader
{
    static int[] loadMap(int levelNumber, int width, int height, int levelVariant)
    {
        byte buffer[] = null;
        // For level 3 variant 2 the path is /image/map/level3/map32.txt. The static instance
        // exists only to reach getClass for the lookup.
        InputStream inputStream = instance.getClass().getResourceAsStream((new StringBuffer()).append("/image/map/level").append(levelNumber).append("/map").append(levelNumber).append(levelVariant).append(".txt").toString());
        int totalSize = width * height;
        int tile = 0;
        // That one map uses three digits per tile and every other map uses two, so the buffer
        // holds 3 or 2 bytes per tile.
        if(levelNumber == 3 && levelVariant == 2) {
            buffer = new byte[totalSize * 3];
        } else {
            buffer = new byte[totalSize << 1];
        }
        int mapArray[] = new int[totalSize];
        try {
            // readFully demands the whole buffer. On a short file or a missing resource the error
            // is logged and any unread bytes stay 0.
            new DataInputStream(inputStream).readFully(buffer);
            inputStream.close();
        }
        catch(Exception e) {
            System.out.println((new StringBuffer()).append("width = ").append(width).append(" height = ").append(height).toString());
            System.out.println((new StringBuffer()).append("\u5730\u56FE\u78B0\u649E\u5C42\u6570\u7EC4\u8BFB\u53D6\u6709\u95EE\u9898../image/map/level").append(levelNumber).append("/map").append(levelNumber).append(levelVariant).append(".txt").toString());
        }
        // each tile is stored as fixed-width ASCII decimal digits
        if(levelNumber == 3 && levelVariant == 2) {
            for(int i = 0; i < mapArray.length; i++) {
                mapArray[i] = (buffer[tile] - 48) * 100 + (buffer[tile + 1] - 48) * 10 + (buffer[tile + 2] - 48);
                tile += 3;
            }
        } else {
            for(int i = 0; i < mapArray.length; i++) {
                // Example: the bytes '1' and '7' give (49 - 48) * 10 + (55 - 48) = 17.
                mapArray[i] = (buffer[tile] - 48) * 10 + (buffer[tile + 1] - 48);
                tile += 2;
            }
        }
        System.gc();
        return mapArray;
    }

    private static final LevelMapLoader instance = new LevelMapLoader();

}
