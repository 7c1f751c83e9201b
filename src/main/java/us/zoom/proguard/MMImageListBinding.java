/*
 * Binds the image-list layout to typed view references: it inflates the layout or takes an
 * existing root view, finds the required ViewPager by id and returns a binding holding the root
 * and the pager. Every inflate path ends in bind, so a missing pager always fails the same way.
 */
package us.zoom.proguard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import us.zoom.videomeetings.R;

/**
 * {@link ViewBinding} for {@code activity_mmimage_list.xml}
 */
public final class MMImageListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootLayout;

  @NonNull
  public final ViewPager viewPager;

  private MMImageListBinding(@NonNull LinearLayout rootLayout, @NonNull ViewPager viewPager) {
    this.rootLayout = rootLayout;
    this.viewPager = viewPager;
  }

  @NonNull
  public LinearLayout getRootLayout() {
    return rootLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return getRootLayout();
  }

  @NonNull
  public static MMImageListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the caller must add the root view itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MMImageListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, then adds the view by hand, so bind always receives the layout
    // root; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_mmimage_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MMImageListBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this labeled block is the only way to reach the error below, which names the
    // missing id.
    missingId: {
      id = R.id.mm_image_list_viewPager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a layout with a different root type fails here with a
      // ClassCastException.
      return new MMImageListBinding((LinearLayout) rootView, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
