// Part of the stand-in for the media picker library (com.linking.mediapicker): the FileProvider through
// which the camera app writes the photo PickerAndTakerActivity asks for (its own class, so it can sit in
// the manifest beside the app's FileProvider). Authority: <package>.mediapicker.provider.
package com.linking.mediapicker;

import android.support.v4.content.FileProvider;

public class MediaFileProvider extends FileProvider {
}
