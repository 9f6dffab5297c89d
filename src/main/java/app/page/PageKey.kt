package app.page

import android.content.Context

class PageKey private constructor(val value: String?) {

    class Builder(private val context: Context) {

        private var title : String? = null

        // Only String values are kept; anything else clears the title
        fun setTitle(value: Any?): Builder {
            title = value as? String
            return this
        }

        /**
         * Yields a null value when setTitle was never called or last received a non-String.
         */
        fun build(): PageKey {
            return PageKey(title)
        }
    }
}
