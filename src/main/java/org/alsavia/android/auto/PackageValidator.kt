package org.alsavia.android.auto

import android.content.Context
import android.content.res.XmlResourceParser
import android.os.Process
import androidx.annotation.XmlRes
import org.xmlpull.v1.XmlPullParser

/**
 * Decides which media browser callers get the full browse tree: this app, the system, and the
 * packages listed in the allowed callers XML (one `signing_certificate` element per caller, its
 * `package` attribute naming the caller).
 */
class PackageValidator(context: Context, @XmlRes xmlResId: Int) {

    private val packageName = context.packageName
    /**
     * Read once, in the constructor, so isKnownCaller only checks membership in the set.
     */
    private val allowedPackages: Set<String> = readAllowedPackages(context.resources.getXml(xmlResId))

    /**
     * Any single match is enough, and the uid checks come first, so the package name is not
     * consulted for this app or the system.
     */
    fun isKnownCaller(callingPackage: String, callingUid: Int): Boolean =
        callingUid == Process.myUid() ||
                callingUid == Process.SYSTEM_UID ||
                callingPackage == packageName ||
                callingPackage in allowedPackages

    private fun readAllowedPackages(parser: XmlResourceParser): Set<String> {
        val packages = mutableSetOf<String>()
        // use closes the parser even if reading throws.
        parser.use {
            while (it.next() != XmlPullParser.END_DOCUMENT) {
                // Matches the element name at any depth, and every other tag is ignored.
                if (it.eventType == XmlPullParser.START_TAG && it.name == "signing_certificate") {
                    // Elements without a package attribute are skipped, and repeated names
                    // collapse in the set.
                    it.getAttributeValue(null, "package")?.let { name -> packages.add(name) }
                }
            }
        }
        return packages
    }
}
