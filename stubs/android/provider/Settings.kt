// Stand-in for android.provider.Settings: only the setting name the motion scale reads.
package android.provider

object Settings {
    object Global {
        const val ANIMATOR_DURATION_SCALE = "animator_duration_scale"
    }
}
