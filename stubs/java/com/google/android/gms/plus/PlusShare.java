// Stand-in for com.google.android.gms.plus.PlusShare (part of a Google social sign-in/share
// service that no registry serves and that is not rebuilt here). Written from this app's only
// caller, Activity/Event_info: new PlusShare.Builder(activity).setType(..).setText(..)
// .setContentUrl(..).getIntent(). The intent it builds is a plain ACTION_SEND share of the text
// with the content URL appended.
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class PlusShare {

    private PlusShare() {
    }

    /** Builds the share intent. */
    public static class Builder {
        private final Activity activity;
        private String type;
        private CharSequence text;
        private Uri contentUrl;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /** MIME type of the shared content, e.g. "text/plain". */
        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        /** Text to share. */
        public Builder setText(CharSequence text) {
            this.text = text;
            return this;
        }

        /** Link to share with the text. */
        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        /** An Intent.ACTION_SEND intent with the type, and the text followed by the link. */
        public Intent getIntent() {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType(type != null ? type : "text/plain");
            StringBuilder body = new StringBuilder();
            if (text != null) {
                body.append(text);
            }
            if (contentUrl != null) {
                if (body.length() > 0) {
                    body.append('\n');
                }
                body.append(contentUrl.toString());
            }
            intent.putExtra(Intent.EXTRA_TEXT, body.toString());
            return intent;
        }
    }
}
