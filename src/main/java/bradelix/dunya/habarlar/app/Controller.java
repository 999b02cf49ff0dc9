/*
 * Static helpers shared across the app: building the Retrofit API client, formatting dates,
 * reading and writing the stored subscription list, capturing views as bitmaps and building
 * multipart pieces. Subscriptions are kept as one JSON string in SPManager under the SUBSCRIBES
 * key. Each add or remove does a full read, change and write through getSubscribes and
 * setSubscribes. Nothing is cached between calls.
 */
package bradelix.dunya.habarlar.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import bradelix.dunya.habarlar.R;
import bradelix.dunya.habarlar.data.SPManager;
import bradelix.dunya.habarlar.models.Subscribes;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Controller {
    public static final String TAG = "DUNYAHABAR";
    public static final MediaType IMAGE_TYPE = MediaType.parse("image/*");
    public static final MediaType TEXT_TYPE = MediaType.parse("text/plain");
    /**
     * Sent as the "code" field in most ServerApi requests.
     */
    public static final String CODE = "";
    public static final int MAX_WIDTH = 300;
    public static final int MAX_HEIGHT = 300;
    /**
     * The server root can be overridden with a JVM system property, and a built-in default is used
     * when it is not set.
     */
    private static final String BASE_URL = System.getProperty("dunyahabar.baseUrl", "http://api-server.example/dunyahabar/public/");
    /**
     * Image paths from the server are appended to this prefix by getUrl.
     */
    private static final String IMAGE_URL = BASE_URL + "image/";

    public static ServerApi getApi() {
        Gson gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .setDateFormat("yyyy-MM-dd' 'HH:mm:ss")
                .setLenient()
                .create();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        return retrofit.create(ServerApi.class);
    }

    /**
     * Calendar months start at 0, hence the +1. For example, day 5 in month index 2 begins the
     * string "05.03.". The year gets at least two digits, so four-digit years print in full.
     */
    public static String dateTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH) + 1;
        int year = calendar.get(Calendar.YEAR);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        return String.format("%02d.%02d.%02d %02d:%02d:%02d", day, month, year, hour, minute, second);
    }

    /**
     * Same conversion as dateTime but without the time part, using the device's default time zone.
     */
    public static String date(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH) + 1;
        int year = calendar.get(Calendar.YEAR);
        return String.format("%02d.%02d.%02d", day, month, year);
    }

    public static String getShopCategory(Context context, int category) {
        // The category value is used directly as an array index. Values outside the resource
        // array's range throw ArrayIndexOutOfBoundsException.
        return context.getResources().getStringArray(R.array.shops_category)[category];
    }

    public static Subscribes getSubscribes(Context context) {
        String json = SPManager.getInstance(context).getData(SPManager.SUBSCRIBES);
        // If nothing has been stored yet, an empty Subscribes object is returned instead of null.
        if (json == null)
            return new Subscribes();
        else {
            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();
            return gson.fromJson(json, Subscribes.class);
        }
    }

    public static Uri getBitmapUri(Context context, Bitmap bitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // insertImage answers null when the media store refuses the image, e.g. without storage access.
        String url = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "Title", null);
        return url == null ? null : Uri.parse(url);
    }

    public static Bitmap getScreenshot(View v) {
        // The view must already be laid out, since a width or height of 0 makes createBitmap
        // throw.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        // Painting white first makes transparent areas of the view come out white instead of
        // clear.
        c.drawColor(Color.WHITE);
        v.draw(c);
        return b;
    }

    private static void setSubscribes(Context context, Subscribes subscribes) {
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        String json = gson.toJson(subscribes);
        SPManager.getInstance(context).setdata(SPManager.SUBSCRIBES, json);
    }

    /**
     * Appends without checking for an existing entry, so repeated calls store duplicates.
     */
    public static void addSubscribes(Context context, String req) {
        Subscribes subscribes = getSubscribes(context);
        ArrayList<String> scribes = subscribes.getScribes();
        scribes.add(req);
        subscribes.setScribes(scribes);
        setSubscribes(context, subscribes);
    }

    /**
     * The list is rebuilt without every entry equal to req, so any duplicates are dropped
     * together. If req is not in the list, the same entries are written back.
     */
    public static void removeSubscribes(Context context, String req) {
        Subscribes subscribes = getSubscribes(context);
        ArrayList<String> scribes = new ArrayList<>();
        for (int i = 0; i < subscribes.getScribes().size(); i++) {
            if (!subscribes.getScribes().get(i).equals(req))
                scribes.add(subscribes.getScribes().get(i));
        }
        subscribes.setScribes(scribes);
        setSubscribes(context, subscribes);
    }

    /**
     * The joined URL gets no separator, so url should be a path relative to the image folder.
     */
    public static String getUrl(String url) {
        return IMAGE_URL + url;
    }

    /**
     * With no body, the part becomes a plain form field whose value is "0". With a body, it
     * becomes a file part whose filename is the name plus ".jpg", so "photo1" becomes
     * "photo1.jpg".
     */
    public static MultipartBody.Part partGenerate(RequestBody body, String name) {
        if (body == null)
            return MultipartBody.Part.createFormData(name, "0");
        else
            return MultipartBody.Part.createFormData(name, name + ".jpg", body);
    }
}
