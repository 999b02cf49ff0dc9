/*
 * Shows one banner passed in the launching intent under the extra "banner": its text, an optional
 * image loaded with Glide, and a call button. Glide loads the address built by Controller.getUrl,
 * but tapping the image opens ImageZoomableActivity with a one-element "urls" list holding the
 * banner's raw image value. The call button opens the dialer with the banner's phone number filled
 * in rather than placing the call.
 */
package bradelix.dunya.habarlar;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;

import bradelix.dunya.habarlar.app.Controller;
import bradelix.dunya.habarlar.models.Banner;

import java.util.ArrayList;
import java.util.Collections;

public class BannerDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner_detail);

        setTitle(R.string.app_name);
        Banner banner = getIntent().getParcelableExtra("banner");
        // Without a banner the layout stays shown but empty, and no listeners are attached.
        if (banner == null) {
            return;
        }
        final AppCompatTextView text = findViewById(R.id.banner_text);
        final AppCompatImageView image = findViewById(R.id.banner_image);

        text.setText(banner.getText());

        if (banner.getImage() != null) {
            final String path = Controller.getUrl(banner.getImage());
            Glide.with(this)
                    .load(path)
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.error)
                    .into(image);

            image.setOnClickListener(l -> {
                Intent i = new Intent(this, ImageZoomableActivity.class);
                i.putStringArrayListExtra("urls", new ArrayList<>(Collections.singletonList(banner.getImage())));
                startActivity(i);
            });
        }

        findViewById(R.id.banner_call).setOnClickListener(l -> {
            Intent i = new Intent(Intent.ACTION_DIAL,
                    Uri.parse("tel:" + banner.getPhone()));
            startActivity(i);
        });
    }
}
