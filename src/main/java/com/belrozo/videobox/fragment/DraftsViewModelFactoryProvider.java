/*
 * Builds, on each call, the factory that creates the drafts view model. It gets a messenger from
 * ZmInstanceHolder, uses it with DraftsComponent.factory to obtain a drafts repository and a
 * chat-info repository, and passes both plus a messenger to DraftsViewModelFactory.
 */
package com.belrozo.videobox.fragment;

import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import us.zoom.proguard.ChatInfoRepository;
import us.zoom.proguard.DraftsComponent;
import us.zoom.proguard.DraftsRepository;
import us.zoom.proguard.DraftsViewModelFactory;
import us.zoom.proguard.Messenger;
import us.zoom.proguard.ZmInstanceHolder;

final class DraftsViewModelFactoryProvider extends Lambda<ViewModelProvider.Factory>
        implements Function0<ViewModelProvider.Factory> {
    /**
     * Single shared instance; MMDraftsFragment passes it as the factory producer for its lazy view
     * model.
     */
    public static final DraftsViewModelFactoryProvider INSTANCE = new DraftsViewModelFactoryProvider();

    DraftsViewModelFactoryProvider() {
        super(0);
    }

    @Override
    public final ViewModelProvider.Factory invoke() {
        DraftsComponent.Factory factory = DraftsComponent.factory;
        Messenger draftsMessenger = ZmInstanceHolder.getMessengerInstance();
        // Each repository comes from its own factory.create call, each with its own messenger
        // lookup.
        DraftsRepository draftsRepository = factory.create(draftsMessenger).getDraftsRepository();
        Messenger chatInfoMessenger = ZmInstanceHolder.getMessengerInstance();
        ChatInfoRepository chatInfoRepository = factory.create(chatInfoMessenger).getChatInfoRepository();
        Messenger messengerInstance = ZmInstanceHolder.getMessengerInstance();
        // A new DraftsViewModelFactory object is returned on every invoke.
        return new DraftsViewModelFactory(draftsRepository, chatInfoRepository, messengerInstance);
    }
}
