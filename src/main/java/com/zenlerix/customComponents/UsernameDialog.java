/*
 * A dialog that asks for a username, capped at LeaderboardDialog.MAX_NAME_WIDTH characters.
 * Confirming sends the name to the game center worker together with WGCenter.identityID. If the
 * stored name is still "Guest", it registers a new user; otherwise it renames the user. The dialog
 * neither dismisses itself nor stores the name; both are left to others.
 */
package com.zenlerix.customComponents;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.zenlerix.MainActivity;
import com.zenlerix.R;
import com.zenlerix.helpers.PreferencesManager;
import com.zenlerix.helpers.SoundManager;
import com.zenlerix.helpers.WGCenter;

public class UsernameDialog extends Dialog {

    private EditText usernameEditText;
    private ImageView confirm;

    private void findViews() {
        usernameEditText = (EditText) findViewById(R.id.usernameEditText);
        usernameEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LeaderboardDialog.MAX_NAME_WIDTH)});
        usernameEditText.setTypeface(MainActivity.typeface);

        confirm = (ImageView) findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The input is trimmed, so empty or whitespace-only input is ignored without a
                // click sound.
                String username = usernameEditText.getText().toString().trim();
                if (username.length() == 0)
                    return;
                SoundManager.getInstance(getContext()).playSounds(R.raw.click);
                // "Guest" is also the default for a missing key, so a name that was never saved
                // counts as a first registration. getInstance runs before identityID is read, so
                // the ID is already filled in.
                if (PreferencesManager.getInstance(getContext()).getStringValue("usernameValue", "Guest").equals("Guest"))
                    WGCenter.getInstance(getContext()).getWbgcWorker().registerUser(username, WGCenter.identityID);
                else
                    WGCenter.getInstance(getContext()).getWbgcWorker().changeUsername(username, WGCenter.identityID);
            }
        });
    }

    public UsernameDialog(Context context) {
        super(context, R.style.AnimatingDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_username);

        findViews();
    }
}
