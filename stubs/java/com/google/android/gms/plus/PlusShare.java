package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for Google+ sharing. There is no Google+ app, so the builder makes a plain send
 * intent that any app taking text can answer.
 */
public class PlusShare {

    public static class Builder {
        private final Intent intent = new Intent(Intent.ACTION_SEND);

        public Builder(Activity activity) {
        }

        public Builder setText(CharSequence text) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
            return this;
        }

        public Builder setType(String mimeType) {
            intent.setType(mimeType);
            return this;
        }

        public Intent getIntent() {
            return intent;
        }
    }
}
