/*
 * Declares the remote pairing operations for a device: registration, renaming, removal, pending
 * configuration, pairing codes, delivery confirmation, licence lookup, playlist updates and source
 * deletion. Each method takes a Continuation and returns Object, the Kotlin coroutine calling
 * form, so its result comes through the continuation. The nested static helpers take the target
 * PairingApi explicitly as their first argument. Only registerDevice and mintPairingCode are
 * marked as returning non-null.
 */
package com.sytatec.iptvplayer.api;

import com.sytatec.iptvplayer.api.model.DeliveryIntent;
import com.sytatec.iptvplayer.api.model.MintPairingCodeResponse;
import com.sytatec.iptvplayer.api.model.PendingConfiguration;
import com.sytatec.iptvplayer.api.model.Personalization;
import com.sytatec.iptvplayer.api.model.PlaylistSource;
import com.sytatec.iptvplayer.api.model.RegisterDeviceResponse;
import com.sytatec.iptvplayer.licence.LicenceDetails;
import com.sytatec.iptvplayer.licence.LicenceReply;
import com.sytatec.iptvplayer.licence.LicenceStatus;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PairingApi {
    @NotNull
    Object registerDevice(@NotNull String deviceId, @NotNull String deviceName, @NotNull Continuation<? super RegisterDeviceResponse> continuation);

    @Nullable
    Object fetchPendingConfiguration(@NotNull String deviceId, @NotNull Continuation<? super PendingConfiguration> continuation);

    @Nullable
    Object renameDevice(@NotNull String deviceId, @NotNull String deviceName, @NotNull Continuation<? super Unit> continuation);

    @Nullable
    Object unregisterDevice(@NotNull String deviceId, @NotNull Continuation<? super Unit> continuation);

    @NotNull
    Object mintPairingCode(@NotNull String deviceId, @NotNull DeliveryIntent intent, @NotNull Continuation<? super MintPairingCodeResponse> continuation);

    @Nullable
    Object confirmDelivery(@NotNull String deviceId, @NotNull String deliveryId, @NotNull Continuation<? super Unit> continuation);

    @Nullable
    Object fetchLicence(@NotNull String deviceId, @NotNull Continuation<? super LicenceReply> continuation);

    /**
     * This takes the stream URL, its source, a startup flag and an optional personalization.
     * Callers that omit personalization go through updatePlaylist$default, which supplies null.
     */
    @Nullable
    Object updatePlaylist(@NotNull String deviceId, @NotNull String deviceName, @NotNull String streamUrl, @NotNull PlaylistSource source, boolean primedStartup, @Nullable Personalization personalization, @NotNull Continuation<? super Unit> continuation);

    @Nullable
    Object deleteSource(@NotNull String deviceId, @NotNull String sourceId, @NotNull Continuation<? super Unit> continuation);

    /**
     * Static helpers that receive the PairingApi instance as a parameter instead of being called
     * on it.
     */
    final class PairingApiDefaults {
        /**
         * Throws UnsupportedOperationException on every call.
         */
        @Nullable
        public static Object mintPairingCodeDefault(@NotNull PairingApi api, @NotNull String deviceId, @NotNull DeliveryIntent intent, @NotNull Continuation<? super MintPairingCodeResponse> continuation) {
            throw new UnsupportedOperationException();
        }

        @Nullable
        public static Object renameDeviceDefault(@NotNull PairingApi api, @NotNull String deviceId, @NotNull String deviceName, @NotNull Continuation<? super Unit> continuation) {
            return Unit.INSTANCE;
        }

        @Nullable
        public static Object fetchLicenceDefault(@NotNull PairingApi api, @NotNull String fingerprint, @NotNull Continuation<? super LicenceReply> continuation) {
            return new LicenceReply(LicenceStatus.UNAVAILABLE, LicenceDetails.Companion.getEMPTY());
        }

        @Nullable
        public static Object updatePlaylistDefault(@NotNull PairingApi api, @NotNull String deviceId, @NotNull String deviceName, @NotNull String streamUrl, @NotNull PlaylistSource source, boolean primedStartup, @Nullable Personalization personalization, @NotNull Continuation<? super Unit> continuation) {
            throw new UnsupportedOperationException();
        }

        /**
         * Bit 32 of defaultMask marks the sixth parameter, personalization, as omitted, so it is
         * replaced with null before delegating. For example, mask 32 calls updatePlaylist with
         * null, while mask 0 passes the given value through. Other bits have no effect here, and
         * any non-null marker throws instead.
         */
        public static Object updatePlaylist$default(PairingApi api, String deviceId, String deviceName, String streamUrl, PlaylistSource source, boolean primedStartup, Personalization personalization, Continuation continuation, int defaultMask, Object marker) {
            if (marker == null) {
                if ((defaultMask & 32) != 0) {
                    personalization = null;
                }
                return api.updatePlaylist(deviceId, deviceName, streamUrl, source, primedStartup, personalization, continuation);
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: transfer");
        }
    }
}
