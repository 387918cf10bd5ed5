/*
 * Splash screen that flips the image horizontally, waits about 4.45 seconds on a background
 * thread, then opens timer.
 */
package ifex.www.agnaindia.com.ifex.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.github.florent37.viewanimator.ViewAnimator;

import ifex.www.agnaindia.com.ifex.R;

public class image extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        ImageView image=(ImageView) findViewById(R.id.image);
        ViewAnimator.animate(image).flipHorizontal().start();
        // Sleeping on a separate thread keeps the UI thread free to run the flip animation.
        Thread thread=new Thread(){
            @Override
            public void run() {
                try{

                    sleep(4450);
                }catch (InterruptedException e){
                    e.printStackTrace();
                }finally {
                    // This call sits in finally, so timer opens even if the sleep is interrupted.
                    startActivity(new Intent(image.this,timer.class));
                }
            }
        };
        thread.start();
    }
}
