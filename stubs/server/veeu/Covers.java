// Part of the local replacement servers (stubs/server): the pictures of the veeu server's start data (channel icons,
// publisher avatars, video covers) are plain coloured PNGs made at start and kept in the media store.
package server.veeu;

import server.Media;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

final class Covers {
    private static final int[] COLORS = {0xE53935, 0x8E24AA, 0x3949AB, 0x039BE5, 0x00897B, 0x7CB342, 0xFDD835,
            0xFB8C00, 0x6D4C41, 0x546E7A};

    private Covers() {
    }

    /** Makes a PNG of one colour and keeps it; answers its /static path. */
    static String png(Media media, int index) {
        BufferedImage image = new BufferedImage(72, 128, BufferedImage.TYPE_INT_RGB);
        int rgb = COLORS[Math.abs(index) % COLORS.length];
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return media.store(out.toByteArray(), "png");
    }
}
