/*
 * Opens a mail composer to a fixed address with a preset subject and body as soon as the screen is
 * created. It then offers two buttons, one that closes the screen and one that opens this app's
 * store listing. Both launches use ACTION_VIEW and fall back to a toast when the launch throws.
 */
package naat.sharif.rasool.audio.video.hamd;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.ralredor.helper_s3.PopUpTask;

public class Feedback extends Activity implements View.OnClickListener{
    ImageButton back_btn;
    Button button;
    SharedPreferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        pref=getSharedPreferences("Admob_ids", PopUpTask.PRIVATE_MODE);

            String email = "contact@example.com";
            //---sending email---   
            // ACTION_VIEW with a mailto URI goes to whatever app handles mail. With no such app,
            // startActivity throws and the toast is shown instead.
            try {
                Intent gmail = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" + email));
                gmail.putExtra(Intent.EXTRA_SUBJECT, "Feed Back for Naat(Audio&Video)");
                gmail.putExtra(Intent.EXTRA_TEXT, "Suggestions/Feed Back");

                startActivity(gmail);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "No Gmail app found", Toast.LENGTH_LONG).show();

            }



        // These listeners are attached after the mail launch, so they are ready when the user
        // returns from the mail app.
        button=(Button) findViewById(R.id.rate);
        back_btn=(ImageButton)findViewById(R.id.feed_back_btn);
        back_btn.setOnClickListener(this);
        button.setOnClickListener(this);
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.feed_back_btn:
                finish();


                break;
            case R.id.rate:
                try {
                    Intent goMarket = new Intent(Intent.ACTION_VIEW);
                    goMarket.setData(Uri.parse("market://details?id=" + getPackageName()));
                    startActivity(goMarket);
                }catch (Exception e){
                    // Any launch failure, including no app for market URIs, ends here with a
                    // toast.
                    Toast.makeText(this, "No Internet Connection...", Toast.LENGTH_SHORT).show();
                }

                break;

        }
    }

}
