/*
 * Wires a deep-link view model to a screen by observing its action and error LiveData streams with
 * the given lifecycle owner and turning each unhandled event into UI work. That work is opening a
 * chat through the model, showing the join-channel dialog, a choice dialog, a toast or an error
 * dialog. Branches that finish navigation call the supplied dismiss callback so the host can
 * close. A fragment result listener on the child fragment manager receives the room picked in the
 * join-channel dialog, which is shown under the same request key, and opens that channel.
 */
package com.belrozo.videobox.deeplink;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import com.belrozo.videobox.view.mm.MMZoomXMPPRoom;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import us.zoom.proguard.ContextHelper;
import us.zoom.proguard.Event;
import us.zoom.proguard.ExhaustiveHelper;
import us.zoom.proguard.JoinChannelDialog;
import us.zoom.proguard.MessageDialogHelper;
import us.zoom.proguard.ToastHelper;
import us.zoom.uicommon.activity.ZMActivity;
import us.zoom.videomeetings.R;

public final class DeepLinkViewModelHelperKt {
   /**
    * Registers both observers and the result listener. The same dismiss callback is shared by the
    * open, bypass and join-result paths, and childFragmentManager both hosts the join dialog and
    * receives its result.
    */
   public static final void setupDeepLinkViewModelHelper(
      final Context context,
      final DeepLinkViewModel deepLinkViewModel,
      LifecycleOwner lifecycleOwner,
      final FragmentManager childFragmentManager,
      String extra,
      final Function0<Unit> dismiss
   ) {
      LiveData<Event<DeepLinkViewModel.Action>> actionEvent = deepLinkViewModel.getActionEvent();
      final Function1<Object, Unit> actionObserver = new Function1<Object, Unit>() {
         // Handles a tap in the private-channel choice dialog. Any index other than 0, such as the
         // cancel item at 1, does nothing, and a missing channel id also sends no request.
         private void handleDialogChoice(
            DeepLinkViewModel.Action action,
            DeepLinkViewModel viewModel,
            DialogInterface dialog,
            int which
         ) {
            // The first item is the "send request to join" option
            if (which == 0) {
               String channelId = action.getChannelId();
               if (channelId != null) {
                  viewModel.requestToJoinChannel(channelId);
               }
            }
         }

         // Bridge from the generic Function1 signature: casts the raw LiveData value to an action
         // event and passes it to the typed overload below.
         @Override
         public Unit invoke(Object event) {
            invoke((Event<DeepLinkViewModel.Action>) event);
            return Unit.INSTANCE;
         }

         public final void invoke(Event<DeepLinkViewModel.Action> event) {
            // Events that arrive after the context has become invalid are dropped, so no dialog or
            // toast is built on that context.
            if (!ContextHelper.isContextInvalid(context)) {
               if (event != null) {
                  Boolean handled = event.getHasBeenHandled();
                  // An event already marked handled is skipped, such as the last value LiveData
                  // replays to an observer that becomes active again.
                  if (!handled) {
                     DeepLinkViewModel.Action action = event.getContentIfNotHandled();
                     if (action != null) {
                        int messageRes;
                        Unit result;
                        // Each branch sets result to Unit, or to null when nothing was shown, so
                        // every listed case yields a value for the exhaustive check after the
                        // switch.
                        switch (action.getActionType()) {
                           case OpenGroupChat:
                           case OpenGroupMessage:
                           case OpenChat:
                           case OpenMessage:
                              // Navigation is delegated to the model, and dismiss then closes the
                              // host because the deep link has been fully acted on.
                              deepLinkViewModel.handleOpenAction(action);
                              dismiss.invoke();
                              result = Unit.INSTANCE;
                              break;
                           case OpenJoinPublicChannel:
                              String channelId = action.getChannelId();
                              if (channelId != null) {
                                 // The request key join_from_chat must match the listener
                                 // registered at the end of setup, because that is how the chosen
                                 // room comes back. With no channel id, no dialog is shown.
                                 JoinChannelDialog.show(childFragmentManager, channelId, action.getChannelName(), "join_from_chat", 30);
                                 result = Unit.INSTANCE;
                              } else {
                                 result = null;
                              }
                              break;
                           case BypassJoinPublicChannel:
                              // Skips the join dialog and opens the channel straight away, then
                              // dismisses like the open cases.
                              deepLinkViewModel.openChannel(action.getChannelId());
                              dismiss.invoke();
                              result = Unit.INSTANCE;
                              break;
                           case OpenAddContact:
                              // Adding a contact needs no UI here, and this case only keeps the
                              // switch covering that action type.
                              result = Unit.INSTANCE;
                              break;
                           case NotJoinedPrivateChannel:
                              AlertDialog.Builder builder = new AlertDialog.Builder(context);
                              builder.setTitle(R.string.zm_deeplink_private_channel_you_are_invited_to_join_a_channel_380105);
                              // Item order matters: index 0 is the request option that
                              // handleDialogChoice acts on, and index 1 cancels.
                              String[] items = new String[]{
                                 context.getResources().getString(R.string.zm_deeplink_private_channel_send_request_to_join_380105),
                                 context.getResources().getString(R.string.zm_deeplink_private_channel_cancel_380105)
                              };
                              builder.setItems(
                                 items,
                                 (dialog, which) -> handleDialogChoice(action, deepLinkViewModel, dialog, which)
                              );
                              builder.create().show();
                              result = Unit.INSTANCE;
                              break;
                           case RequestedJoining:
                              // The three request outcomes each only show a long toast and never
                              // call dismiss, so the screen stays open.
                              messageRes = R.string.zm_deeplink_private_channel_request_to_join_channel_was_sent_380105;
                              ToastHelper.show(messageRes, Toast.LENGTH_LONG);
                              result = Unit.INSTANCE;
                              break;
                           case FailedRequestedJoining:
                              messageRes = R.string.zm_deeplink_private_channel_request_to_join_channel_wasnt_sent_380105;
                              ToastHelper.show(messageRes, Toast.LENGTH_LONG);
                              result = Unit.INSTANCE;
                              break;
                           case RequestedJoiningMultiple:
                              messageRes = R.string.zm_deeplink_private_channel_request_multiple_error_44193;
                              ToastHelper.show(messageRes, Toast.LENGTH_LONG);
                              result = Unit.INSTANCE;
                              break;
                           default:
                              // Reached only for an action type not listed above.
                              throw new NoWhenBranchMatchedException();
                        }

                        ExhaustiveHelper.exhaustive(result);
                     }
                  }
               }
            }
         }
      };
      actionEvent.observe(lifecycleOwner, value -> invokeActionObserver(actionObserver, value));
      LiveData<Event<DeepLinkViewModel.ErrorType>> errorEvent = deepLinkViewModel.getErrorEvent();
      final Function1<Object, Unit> errorObserver = new Function1<Object, Unit>() {
         @Override
         public Unit invoke(Object event) {
            invoke((Event<DeepLinkViewModel.ErrorType>) event);
            return Unit.INSTANCE;
         }

         // Unlike the action observer, this one makes no context validity check before it shows
         // anything.
         public final void invoke(Event<DeepLinkViewModel.ErrorType> event) {
            if (event != null) {
               Boolean handled = event.getHasBeenHandled();
               if (!handled) {
                  DeepLinkViewModel.ErrorType errorType = event.getContentIfNotHandled();
                  if (errorType != null) {
                     Integer message;
                     int messageRes;
                     // Maps each error type to a message resource, with same-org and other-org
                     // variants sharing text: NoChat and NoChatOtherOrg both show the no-chat
                     // message. InvalidParameter, OtherAccount and Unknown map to null.
                     switch (errorType) {
                        case InvalidLink:
                           messageRes = R.string.zm_deeplink_error_no_message_314719;
                           message = messageRes;
                           break;
                        case InvalidParameter:
                           message = null;
                           break;
                        case NoChannel:
                        case NoChannelOtherOrg:
                           messageRes = R.string.zm_deeplink_error_no_channel_314719;
                           message = messageRes;
                           break;
                        case OtherAccount:
                           message = null;
                           break;
                        case NoChat:
                        case NoChatOtherOrg:
                           messageRes = R.string.zm_deeplink_error_no_chat_356146;
                           message = messageRes;
                           break;
                        case BrokenLink:
                           messageRes = R.string.zm_deeplink_error_wrong_url_314719;
                           message = messageRes;
                           break;
                        case InvalidLinkOtherOrg:
                           messageRes = R.string.zm_deeplink_error_no_message_314719;
                           message = messageRes;
                           break;
                        case Unknown:
                           message = null;
                           break;
                        default:
                           throw new NoWhenBranchMatchedException();
                     }

                     Integer checkedMessage = ExhaustiveHelper.exhaustive(message);
                     // A null message means the error produces no dialog.
                     if (checkedMessage != null) {
                        int messageId = checkedMessage.intValue();
                        // Error dialogs can only be shown from a ZMActivity
                        if (context instanceof ZMActivity) {
                           MessageDialogHelper.show((ZMActivity)context, messageId, R.string.zm_btn_ok);
                        }
                     }
                  }
               }
            }
         }
      };
      // Bound to lifecycleOwner, so errors are delivered only while it is active, the same as
      // actions.
      errorEvent.observe(lifecycleOwner, value -> invokeErrorObserver(errorObserver, value));
      // Receives what the join dialog posts under join_from_chat. Registering with lifecycleOwner
      // removes the listener once that lifecycle is destroyed.
      childFragmentManager.setFragmentResultListener(
         "join_from_chat",
         lifecycleOwner,
         (requestKey, result) -> onJoinFromChatResult(deepLinkViewModel, dismiss, requestKey, result)
      );
   }

   /**
    * These two adapters let the lambdas passed to observe forward each value to the Function1
    * observers built in setup.
    */
   private static final void invokeActionObserver(Function1<Object, Unit> observer, Object value) {
      observer.invoke(value);
   }

   private static final void invokeErrorObserver(Function1<Object, Unit> observer, Object value) {
      observer.invoke(value);
   }

   /**
    * Opens the room picked in the join dialog by its jid and closes the host. A result under
    * another key, or one without a room entry, is ignored.
    */
   private static final void onJoinFromChatResult(DeepLinkViewModel deepLinkViewModel, Function0<Unit> dismiss, String requestKey, Bundle result) {
      MMZoomXMPPRoom room = (MMZoomXMPPRoom) result.getSerializable("room");
      if ("join_from_chat".equals(requestKey) && room != null) {
         deepLinkViewModel.openChannel(room.getJid());
         dismiss.invoke();
      }
   }
}
