/*
 * TiledLayer that only adds solid and flipped flags, with no behaviour of its own.
 */
package dragon;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;

public final class TileMapLayer extends TiledLayer
{
    boolean solid;
    boolean flipped;

    TileMapLayer(int cols, int rows, Image image, int tileWidth, int tileHeight)
    {
        super(cols, rows, image, tileWidth, tileHeight);
    }
}
