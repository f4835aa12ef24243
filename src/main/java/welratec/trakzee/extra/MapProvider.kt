package welratec.trakzee.extra

/** The map library that draws the maps. */
enum class MapProvider {
    MAP_PROVIDER_GOOGLE,
    MAP_PROVIDER_OSM,
}
