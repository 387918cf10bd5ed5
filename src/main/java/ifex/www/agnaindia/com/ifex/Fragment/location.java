/*
 * Inflates the location screen and, when its directions button is tapped, hands a navigation
 * request for one fixed destination to whichever app handles that URI scheme.
 */
package ifex.www.agnaindia.com.ifex.Fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import ifex.www.agnaindia.com.ifex.R;

public class location extends Fragment {


    Button get_dir;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_location, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The button is found through the activity, which works here because the fragment's view
        // is already attached at this point in the lifecycle.
        get_dir = (Button)getActivity().findViewById(R.id.get_dir);
        get_dir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds an ACTION_VIEW intent whose q parameter holds the destination text. If no
                // installed app handles the scheme, startActivity throws an
                // ActivityNotFoundException.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("google.navigation:q=" + "an+Le M\u00e9ridien Coimbatore, 762 Avinashi Road, Neelambur Village, Coimbatore, Tamil Nadu 641062"));
                startActivity(intent);
            }
        });
    }
}
