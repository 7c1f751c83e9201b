/*
 * Creates a new DeepLinkViewModel over the given deep-link manager and messenger each time the
 * ViewModelProvider asks for one.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.belrozo.videobox.deeplink.DeepLinkViewModel;

public class DeepLinkViewModelFactory implements ViewModelProvider.Factory {
    private final DeepLinkManager deepLinkManager;
    private final Messenger inst;

    public DeepLinkViewModelFactory(DeepLinkManager deepLinkManager, Messenger inst) {
        this.deepLinkManager = deepLinkManager;
        this.inst = inst;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Class.cast throws ClassCastException when modelClass cannot hold a DeepLinkViewModel.
        return modelClass.cast(new DeepLinkViewModel(deepLinkManager, inst));
    }
}
