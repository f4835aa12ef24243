package welratec.trakzee.models

/** A row of a drawer: the screen it opens (id and tag), its group and its group's title. */
data class DrawerItem(
        var screenId: String?,
        var tag: String,
) {
    var groupId: Int = 0
    var sectionTitle: String = ""
}
