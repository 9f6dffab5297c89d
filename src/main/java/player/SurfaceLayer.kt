package player

/** A layer drawn over the player surface; [PlayerSurface.onLayerUpdate] receives it with its alpha. */
class SurfaceLayer
