// Stand-in for Google's +1 button, which no registry here serves. It does the button's work
// plainly: one Button with the word "+1" that, when clicked, asks the activity it sits in to open
// the url. It is compiled against, not packed into the plug-in jar.
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

public class PlusOneButton extends FrameLayout {
  public PlusOneButton(Context context) {
    super(context);
  }

  public void initialize(final String url, final int activityRequestCode) {
    Button button = new Button(getContext());
    button.setText("+1");
    button.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        ((Activity) getContext()).startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), activityRequestCode);
      }
    });
    addView(button);
  }
}
