/*
 * Takes a ThemeFlags texture when built and offers release() to end its use.
 */
package layout

import app.theme.ThemeFlags

class TextureSurface(texture: ThemeFlags) {
    fun release() {
    }
}
