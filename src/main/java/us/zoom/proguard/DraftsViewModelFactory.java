/*
 * Hands the same two repositories and messenger to every DraftsViewModel it creates.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.belrozo.videobox.viewmodel.DraftsViewModel;

public class DraftsViewModelFactory implements ViewModelProvider.Factory {
    private final DraftsRepository draftsRepository;
    private final ChatInfoRepository chatInfoRepository;
    private final Messenger inst;

    public DraftsViewModelFactory(DraftsRepository draftsRepository, ChatInfoRepository chatInfoRepository, Messenger inst) {
        this.draftsRepository = draftsRepository;
        this.chatInfoRepository = chatInfoRepository;
        this.inst = inst;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Class.cast throws ClassCastException when modelClass is neither DraftsViewModel nor one
        // of its supertypes.
        return modelClass.cast(new DraftsViewModel(draftsRepository, chatInfoRepository, inst));
    }
}
