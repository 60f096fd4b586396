package app.dictionary;

import androidx.core.view.ViewCompat;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import app.graphics.DelegateBuilder;
import app.graphics.ReminderHelper;
import app.textfield.ClickListenerImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows one image, fitted to the screen, from a file path or from the bundled assets. Tapping the
 * image runs closeClickListener. On dismissal, a given receiver gets result code 1.
 */
public class ImageDialog extends androidx.fragment.app.DialogFragment  {

    // Variable to save activity
    public Activity activity = null;

    /**
     * An empty category means no image is loaded in D.
     */
    public String category = "";
    public ResultReceiver resultReceiver = null;

    public ImageView imageView;

    // Sets activity when fragment added
    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container, Bundle savedInstanceState) {
        // Inflate ui layout
        View view = inflater.inflate(R.layout.fragment_image, 
          container, false);
        // Listen for window insets on the root view
        DelegateBuilder insetsListener = new DelegateBuilder(15);
        ViewCompat.setOnApplyWindowInsetsListener(view, insetsListener);
        ViewCompat.requestApplyInsets(view);
        // Hide title bar
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Get arguments
        Bundle args = this.getArguments();
        // If the arguments are found
        if (args!=null) {
            category = args.getString("Category");
            // Check if there is a result receiver
            if (args.containsKey("Receiver")) {
                resultReceiver = (ResultReceiver)args.getParcelable("Receiver");
            }
        }

        // Get image view
        imageView = (ImageView) view.findViewById(R.id.image_view);
        // Set click listener
        imageView.setOnClickListener(closeClickListener);
        // If the argument is valid
        if (category.length() > 0) {
            // Loading happens here, after imageView is assigned, because loadImage sizes that
            // view.
            loadImage(category);
        }
        // Return the created view
        return view;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // If result receiver specified
        if (resultReceiver != null) {
            Bundle resultData = new Bundle();
            resultReceiver.send(1, resultData);
        }
        super.onDismiss(dialog);
    }

    // Loads an image from a file or from the assets
    public final void loadImage(String fileName) {
        Point screenSize = ReminderHelper.getScreenSize(activity);
        // Get device screen size
        int screenWidth = screenSize.x;
        // recordIndex is taken off the usable height, and then 30 more from each dimension.
        int screenHeight = screenSize.y - WordStudyHelper.recordIndex;
        // Calulate margins
        screenWidth -= 30;
        screenHeight -= 30;
        // Try to get the file
        try {
            InputStream inputStream;
            Bitmap imageBmp;
            File imageFile;
            // By default, it is archived asset
            String imageAsset;
            // A path is read from disk only when "files/" appears after its first character. Any
            // other name, including one that starts with "files/", is read from the assets as
            // images/<name>.jpg.
            if (fileName.indexOf("files/")>0) {
                  // Create a file
                  imageFile = new File(fileName);
                  // Open file
                  inputStream = new FileInputStream(imageFile);
            }
            else {
              // Build file name
              imageAsset = "images/" + fileName + ".jpg";
              inputStream = activity.getAssets().open(imageAsset);
            }
                // Create options for decoding asset
                BitmapFactory.Options decodeOptions =
                    new BitmapFactory.Options();
                decodeOptions.inPurgeable = true;
                decodeOptions.inInputShareable = true;
                decodeOptions.inSampleSize = 1;
                decodeOptions.inTempStorage = new byte[16 * 1024];
                // Decode bitmap
                imageBmp = BitmapFactory.decodeStream(
                    inputStream, null, decodeOptions);
                inputStream.close();
            // Check to see whether size of image exceed displays
            int width = imageBmp.getWidth();
            int height = imageBmp.getHeight();
            // The larger of the two ratios decides the scale, so both sides fit. Example: 1200x800
            // on a 600x900 area gives ratios 2 and 0.89, so 600x400. Images smaller than the area
            // are not enlarged.
            float widthRatio = width / (float)screenWidth;
            float heightRatio = height / (float)screenHeight;
            // Get larger ratio
            if (widthRatio > heightRatio) {
                heightRatio = widthRatio;
            }
            // If the image is too large calculate size
            if (heightRatio > 1) {
                // Dividing an int by a float truncates the result back to an int.
                width /= heightRatio;
                height /= heightRatio;
            }
            // Get device display density
            float deviceDensity = activity.getResources()
                .getDisplayMetrics().density;

            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            // Set image size
            layoutParams.width = (int) ((width - 10) * deviceDensity);
            layoutParams.height = layoutParams.width * height / width;

            imageView.setLayoutParams(layoutParams);
            // Create drawable from resources
            Resources res = activity.getResources();

            BitmapDrawable imageDrawable = new BitmapDrawable(res, imageBmp);
          imageView.setImageDrawable(imageDrawable);
            // Set dialog size
            Window window = getDialog().getWindow();
            // If window is found
            if (window!=null) {
              // Set height of dialog depending on image size
              height = width * height / width;
              // Set dialog size
              window.setLayout(ReminderHelper.dpToPx(activity, width), 
                ReminderHelper.dpToPx(activity, height));
              // Center the dialog
              window.setGravity(Gravity.CENTER);
            }
        } catch (IOException ex) {
          // Ignore and continue
        }
    }

    // Click listener for the image
    public final ClickListenerImpl closeClickListener =
        new ClickListenerImpl(7, this);

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        // Reloads so the image and the window are fitted to the new screen size.
        super.onConfigurationChanged(newConfig);
        // Reload image to fit dialog size
        loadImage(category);
    }
}
