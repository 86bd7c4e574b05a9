/*
 * Turns a photo on disk into a smaller, upright JPEG in the app's cache directory.
 * getSmallImageFile decodes the file and gets the EXIF turn from getPicRotate. It then scales with
 * reduce, swapping the limits for quarter turns, and rotates with reviewPicRotate, which reads the
 * EXIF tag again. Finally it writes the JPEG under a name from getRandomFileName. The helpers keep
 * no state and can be called on their own.
 */
package com.lorvalix.electro.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class ImageUtils {
    /**
     * 按指定大小缩放图片，并按EXIF方向旋转后，以JPEG格式保存到缓存目录
     *
     * @param context
     * @param fileName  输出文件名，为null时随机生成
     * @param imagePath 图像的路径
     * @param width     指定输出图像的宽度
     * @param height    指定输出图像的高度
     * @param isScalate 是否保持宽高比例
     * @return 生成的图片文件；图片无法解码或写入失败时为 null
     */
    public static File getSmallImageFile(Context context, String fileName, String
            imagePath, int width, int height, boolean isScalate) {

        //获取到bitmap

        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        // A path that BitmapFactory cannot decode, or that does not exist, returns null here
        // before any file is created.
        if (bitmap == null)
            return null;
        // Scaling runs before rotation, so a photo tagged 90° or 270° is scaled into the swapped
        // limits: a 4000x3000 one with limits 800x600 becomes 600x450, then 450x600 after turning.
        bitmap = getPicRotate(imagePath) % 180 == 0 ? reduce(bitmap, width, height, isScalate)
                : reduce(bitmap, height, width, isScalate);
        bitmap = reviewPicRotate(bitmap, imagePath); //判断是否需要旋转图片
        // When the caller supplies a name, FileOutputStream overwrites any existing file with that
        // name in the cache directory.
        File outputFile = new File(getRandomFileName(fileName,
                context.getCacheDir().getPath()));
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(
                    new FileOutputStream(outputFile));
            // JPEG at quality 100. A write error is logged and gives null, not a partial file.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos))
                throw new IOException("compress failed");
            bos.flush();
        } catch (Exception el) {
            Log.e("error", String.valueOf(el));
            return null;
        } finally {
            // A failure while closing the stream is only logged, and the file is still returned.
            try {
                if (bos != null)
                    bos.close();
            } catch (IOException e) {
                Log.e("error", String.valueOf(e));
            }
        }
        return outputFile;
    }


    //判断图片是否需要旋转
    public static Bitmap reviewPicRotate(Bitmap bitmap, String oldPath) {
        //获取图片需要旋转的角度
        int degree = getPicRotate(oldPath);
        // Only 90, 180 or 270 can arrive here; createBitmap with the rotation matrix returns a new
        // bitmap whose width and height are swapped for 90 and 270.
        if (degree != 0) {//旋转照片角度
            Matrix matrix = new Matrix();
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            matrix.setRotate(degree);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        }
        return bitmap;

    }
    //获取图片旋转的角度

    public static int getPicRotate(String path) {

        int digree = 0;

        ExifInterface exif = null;

        try {

            exif = new ExifInterface(path);

        } catch (IOException ex) {

            ex.printStackTrace();

        }

        // An EXIF block that cannot be read is treated as no rotation.
        if (exif == null) {

            return digree;

        } else {

            //读取图片中相机方向信息

            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            // Mirrored orientations fall through to 0, so such images are neither flipped nor
            // turned.
            switch (ori) {

                case ExifInterface.ORIENTATION_ROTATE_90:

                    digree = 90;

                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:

                    digree = 180;

                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:

                    digree = 270;

                    break;

            }

        }

        return digree;

    }

    public static String getRandomFileName(String fileName, String dir) {
        SimpleDateFormat simpleDateFormat;
        simpleDateFormat = new SimpleDateFormat("MMddHHmmss",
                Locale.getDefault());
        // Ten digits of month, day, hour, minute and second, followed by a random int that may be
        // negative and then starts with a minus sign.
        String fileTime = simpleDateFormat.format(new Date())
                + new Random().nextInt();
        // Keeps the ten date digits plus the first five characters of the random part.
        if (fileName == null)
            fileName = fileTime.substring(0, 15);
        return dir + "/" + fileName + ".jpeg";
    }

    /**
     * Image scaled down
     *
     * @param source     源图片
     * @param max_width
     * @param max_height
     * @param isScalate  isScalate equal true then keep the scaling ratio, on the contrary reduce no keep scaling
     * @return 缩放后的图片
     */
    public static Bitmap reduce(Bitmap source, int max_width, int max_height,
                                boolean isScalate) {

        if (source == null)
            return null;
        // The source object itself comes back only when both sides are strictly below the limits;
        // a side equal to its limit still goes through scaling.
        if (source.getWidth() < max_width && source.getHeight() < max_height)
            return source;

        float scaleh = 1, scalev = 1;
        // With both limits zero, both factors stay at 1, so the result is a same-size copy.
        if (max_width == 0 && max_height == 0) {
            max_width = source.getWidth();
            max_height = source.getHeight();
        } else {
            // Factors are cut to four decimals, rounding down; for example, a width of 1000 into a
            // limit of 333 gives 0.333.
            scaleh = new BigDecimal(max_width).divide(
                    new BigDecimal(source.getWidth()), 4,
                    BigDecimal.ROUND_DOWN).floatValue();
            scalev = new BigDecimal(max_height).divide(
                    new BigDecimal(source.getHeight()), 4,
                    BigDecimal.ROUND_DOWN).floatValue();
        }

        // Keeping the aspect uses the smaller factor for both axes: 1000x500 into 800x600 gives
        // 0.8 and 1.2, so 0.8 and an 800x400 result. Without it, the image is stretched to
        // 800x600.
        if (isScalate) {
            scaleh = scalev = scaleh < scalev ? scaleh : scalev;
        }

        Matrix ma = new Matrix();
        ma.postScale(scaleh, scalev);

        return Bitmap.createBitmap(source, 0, 0, source.getWidth(),
                source.getHeight(), ma, true);
    }

}
