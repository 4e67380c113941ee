/*
 * Stand-in for the report engine's loader jet.util.image.ImageResourceLoader, which is not in this
 * tree: it loads an image that sits beside a catalog. Plain: the image file is read with ImageIO;
 * only the members the tree calls.
 */
package jet.util.image;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import com.mirevo.resstore.ResourceLoadException;
import com.mirevo.resstore.ResourceNotFoundException;
import com.mirevo.resstore.loader.ImageID;

public class ImageResourceLoader extends com.mirevo.resstore.loader.CacheableLoader {

    protected Object loadResource(Object id) throws ResourceNotFoundException, ResourceLoadException {
        ImageID image = (ImageID) id;
        File file = new File(image.getCatFile().getParentFile(), image.getImageName());
        if (!file.isFile())
            throw new ResourceNotFoundException(file.getPath());
        try {
            BufferedImage read = ImageIO.read(file);
            if (read == null)
                throw new ResourceLoadException(file.getPath());
            String name = file.getName().toLowerCase();
            return new ImageResource(read, name.substring(name.lastIndexOf('.') + 1));
        } catch (IOException e) {
            throw new ResourceLoadException(e);
        }
    }
}
