package android.util

/** The attributes a view is built with; desktop views take none. */
interface AttributeSet
