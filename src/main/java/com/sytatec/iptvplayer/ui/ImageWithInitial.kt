/*
 * Draws a raised-surface chip for a content item that shows the uppercased first letter of its
 * name until the item's image has loaded. The image URL comes from the suspend resolver supplied
 * through LocalImageLoader, so each composition subtree can provide its own lookup.
 */
package com.sytatec.iptvplayer.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import context.LocalContextHolder
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.compose.ImageState
import app.page.PageKey
import com.sytatec.iptvplayer.data.ContentId
import com.sytatec.iptvplayer.ui.theme.Shapes
import com.sytatec.iptvplayer.ui.theme.Spacing
import com.sytatec.iptvplayer.ui.theme.LocalPalette

// Resolves the image URL of a content item; the default resolves nothing.
val LocalImageLoader = compositionLocalOf<suspend (ContentId) -> String?> { { null } }

@Composable
fun ImageWithInitial(
	of: ContentId,
	name: String,
	initialStyle: TextStyle,
	modifier: Modifier,
	scale: ContentScale = ContentScale.Fit
) {
	val palette = LocalPalette.current
	val loader = LocalImageLoader.current
    Box(
        modifier = modifier.background(
            palette.surfaceRaised,
            Shapes.chipShape
        ),
        contentAlignment = Alignment.Center
    ) {
	    // Keying on the item resets the resolved URL and the loaded flag whenever it changes, so a
	    // reused slot never keeps the previous item's image or hidden initial.
	    key(of) {
		    // Starts as null, so only the initial shows while the loader runs; a loader returning
		    // null leaves it that way.
		    val image by produceState<String?>(null, of) {
			    value = loader(of)
		    }
		    var loaded by remember { mutableStateOf(false) }
		    // The letter hides only while the image reports success; any other state sets loaded
		    // back to false. An empty name gives empty text.
		    if (!loaded) {
			    Text(
				    text = name.take(1).uppercase(),
				    color = palette.muted,
				    style = initialStyle
			    )
		    }
		    image?.let {
			    AsyncImage(
				    model = PageKey.Builder(LocalContextHolder.getLocalContext().current).setTitle(it).build(),
				    contentDescription = null,
				    modifier = Modifier.fillMaxSize().padding(if (scale == ContentScale.Fit) Spacing.xxs else 0.dp),
				    contentScale = scale,
				    onState = { loaded = it is ImageState.State.Success }
			    )
		    }
	    }
    }
}
