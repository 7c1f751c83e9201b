/*
 * Checks that callbacks fired on the engine-facing entry points reach each registered listener, in
 * registration order. Each fake listener writes one line into the shared mCalls list, so a single
 * equality check can verify both who received a call and in what order. The handoff test drives
 * the capitalised OnHandOffCallResult method directly. The live-transcription test invokes its
 * entry points by reflection with raw byte payloads, as the native side delivers them. Listeners
 * then receive parsed protos, and a payload that fails to parse reaches none of them.
 */
package com.belrozo.videobox.sip.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.belrozo.videobox.ptapp.PhoneProtos.CmmLiveTranscriptionSentenceProto;
import com.belrozo.videobox.ptapp.PhoneProtos.CmmSIPCallLiveTranscriptionResultProto;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The engine's callbacks, made as the native side makes them, reach every registered listener. */
@RunWith(RobolectricTestRunner.class)
public class CallListenerUITest {
    /**
     * Each delivered callback is recorded as "name:callId/…". A single list equality then checks
     * delivery, argument passing and order across listeners all at once.
     */
    private final List<String> mCalls = new ArrayList<>();

    /**
     * Only onHandOffCallResult is overridden. The name tag shows in the record which of the two
     * adapters received the call.
     */
    private IHandoffCallListenerUI.HandoffCallListenerAdapter handoffListener(String name) {
        return new IHandoffCallListenerUI.HandoffCallListenerAdapter() {
            @Override
            public void onHandOffCallResult(String callID, int result, int type) {
                mCalls.add(name + ":" + callID + "/" + result + "/" + type);
            }
        };
    }

    @Test
    public void handoffResultReachesEveryListenerAndClearsTheHandoff() {
        // Both listeners are removed before the assertions run, so nothing registered here stays
        // on the instance that getInstance returns.
        IHandoffCallListenerUI ui = IHandoffCallListenerUI.getInstance();
        IHandoffCallListenerUI.HandoffCallListenerAdapter a = handoffListener("a");
        IHandoffCallListenerUI.HandoffCallListenerAdapter b = handoffListener("b");
        ui.addListener(a);
        ui.addListener(b);
        // A pending handoff is set for c1 so that the final assertNull can show that the result
        // callback cleared it.
        CmmSIPCallManager.getInstance().updateHandoffState("c1", "+100");
        ui.OnHandOffCallResult("c1", 0, 2);
        ui.removeListener(b);
        // Listener b was removed just before this call, so only a records c2: that is the third
        // entry in the expected list.
        ui.OnHandOffCallResult("c2", 5, 1);
        ui.removeListener(a);
        assertEquals(List.of("a:c1/0/2", "b:c1/0/2", "a:c2/5/1"), mCalls);
        assertNull(CmmSIPCallManager.getInstance().getHandoffCallId());
    }

    @Test
    public void liveTranscriptionPayloadsAreParsedAndFannedOut() throws Exception {
        ILiveTranscriptionCallListenerUI ui = ILiveTranscriptionCallListenerUI.getInstance();
        List<byte[]> got = new ArrayList<>();
        ILiveTranscriptionCallListenerUI.LiveTranscriptionCallListenerAdapter listener =
                new ILiveTranscriptionCallListenerUI.LiveTranscriptionCallListenerAdapter() {
                    @Override
                    public void onLiveTranscriptionSentence(String callId, int mergeID, int mergeIndex, CmmLiveTranscriptionSentenceProto sentence) {
                        mCalls.add("sentence:" + callId + "/" + mergeID + "/" + mergeIndex);
                        got.add(sentence.toByteArray());
                    }

                    @Override
                    public void onLiveTranscriptionResult(String callId, CmmSIPCallLiveTranscriptionResultProto result) {
                        mCalls.add("result:" + callId);
                        got.add(result.toByteArray());
                    }
                };
        ui.addListener(listener);
        // getDeclaredMethod also finds non-public methods. The entry points take raw bytes, and
        // the listener methods receive the parsed protos.
        Method result = ILiveTranscriptionCallListenerUI.class.getDeclaredMethod("OnLiveTranscriptionResult", String.class, byte[].class);
        Method sentence = ILiveTranscriptionCallListenerUI.class.getDeclaredMethod("OnReceivedLiveTranscriptionSentence",
                String.class, int.class, int.class, byte[].class);
        result.invoke(ui, "c1", new byte[] {0x08, 0x01});
        // mergeID 3 and mergeIndex 4 pass through unchanged. The sentence the listener gets is
        // serialised back into got, so the final check can compare it byte for byte with this
        // payload.
        sentence.invoke(ui, "c1", 3, 4, new byte[] {0x12, 0x02, 'h', 'i'});
        // A truncated payload fails to parse and reaches nobody.
        result.invoke(ui, "c2", new byte[] {0x12, 0x05, 'h'});
        ui.removeListener(listener);
        // Only two records appear: the c2 payload added nothing.
        assertEquals(List.of("result:c1", "sentence:c1/3/4"), mCalls);
        // got holds results in arrival order, so index 1 is the sentence. The result at index 0
        // came first.
        assertArrayEquals(new byte[] {0x12, 0x02, 'h', 'i'}, got.get(1));
    }
}
