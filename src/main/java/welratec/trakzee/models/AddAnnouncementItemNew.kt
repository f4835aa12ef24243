/*
 * A tree of announcement recipients read from JSON. The admin holds sub-users and resellers, a
 * reseller holds sub-users and companies, and a company holds sub-users and drivers. Every list
 * starts empty, so a key that is absent gives no members.
 */
package welratec.trakzee.models

import com.google.gson.annotations.SerializedName

/** An admin with the users below it: its sub-users and resellers, theirs and their companies', and the drivers. */
data class AddAnnouncementItemNew(
    @SerializedName("admin_id") var adminId: Int = 0,
    @SerializedName("admin_name") var adminName: String = "",
    @SerializedName("sub_user") var subUser: ArrayList<User> = ArrayList(),
    @SerializedName("reseller") var reseller: ArrayList<Reseller> = ArrayList(),
) {
    /**
     * One id-and-name pair, used for sub-users at every level and for drivers.
     */
    data class User(
        @SerializedName("id") var id: Int = 0,
        @SerializedName("name") var name: String = "",
    )

    /**
     * A reseller's sub-users and companies sit under it, not under the admin's lists.
     */
    data class Reseller(
        @SerializedName("id") var id: Int = 0,
        @SerializedName("name") var name: String = "",
        @SerializedName("sub_user") var subUser: ArrayList<User> = ArrayList(),
        @SerializedName("company") var company: ArrayList<Company> = ArrayList(),
    )

    /**
     * A company's drivers are plain User pairs like its sub-users.
     */
    data class Company(
        @SerializedName("id") var id: Int = 0,
        @SerializedName("name") var name: String = "",
        @SerializedName("sub_user") var subUser: ArrayList<User> = ArrayList(),
        @SerializedName("driver") var driver: ArrayList<User> = ArrayList(),
    )
}
