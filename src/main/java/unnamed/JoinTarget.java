/*
 * Value object for a join destination made of a place id plus an optional link code, job id and
 * share URL. describe turns it into a short label, and toKey turns it into a separator-joined
 * string. equals and hashCode use all four fields, with nulls equal to each other. UUID_PATTERN
 * matches the 8-4-4-4-12 hexadecimal id form.
 */
package unnamed;

public final class JoinTarget {
    public static final Regex UUID_PATTERN = new Regex("[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}");
    public final Long placeId;
    public final String linkCode;
    public final String jobId;
    public final String shareUrl;

    // each set bit in mask leaves the matching argument null
    public JoinTarget(Long placeId, String linkCode, String jobId, String shareUrl, int mask) {
        // Bit 1 clears placeId, 2 clears linkCode, 4 clears jobId and 8 clears shareUrl; mask 6
        // keeps only placeId and shareUrl.
        this((mask & 1) != 0 ? null : placeId, (mask & 2) != 0 ? null : linkCode, (mask & 4) != 0 ? null : jobId,
                (mask & 8) != 0 ? null : shareUrl);
    }

    public JoinTarget(Long placeId, String linkCode, String jobId, String shareUrl) {
        this.placeId = placeId;
        this.linkCode = linkCode;
        this.jobId = jobId;
        this.shareUrl = shareUrl;
    }

    // user-facing summary
    public final String describe() {
        // The label is chosen in this order: share URL, then job id, then link code, then the
        // place alone. A target with both a job id and a link code is therefore described by its
        // job id.
        if (shareUrl != null) {
            return "share link";
        }
        Long placeId = this.placeId;
        String jobId = this.jobId;
        if (jobId != null) {
            // Only the first 8 characters of the job id are shown, followed by an ellipsis; a null
            // placeId prints as null.
            String shortId = StringUtils.take(8, jobId);
            return "place " + placeId + ", server " + shortId + "\u2026";
        }
        if (linkCode != null) {
            return "place " + placeId + ", private server";
        }
        return "place " + placeId;
    }

    // stable string form for persisting as a dedupe key, parts joined by the \u001f unit separator
    public final String toKey() {
        String empty = "";
        Long placeId = this.placeId;
        String placePart;
        // Each null field becomes an empty part, so a null field and an empty string produce the
        // same key. For placeId 42 and jobId "x", the parts are "42", "", "x", "".
        if (placeId == null || (placePart = placeId.toString()) == null) {
            placePart = "";
        }
        String linkCode = this.linkCode;
        String linkPart = linkCode == null ? "" : linkCode;
        String jobId = this.jobId;
        String jobPart = jobId == null ? "" : jobId;
        String shareUrl = this.shareUrl;
        return CollectionUtilsKt.joinToString(ListUtils.asFixedList(new String[]{placePart, linkPart, jobPart,
                shareUrl != null ? shareUrl : empty}), "\u001f", null, 62);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof JoinTarget)) {
            return false;
        }
        JoinTarget other = (JoinTarget) o;
        if (!TypefaceCompatBase.objectsEqual(placeId, other.placeId)) {
            return false;
        }
        if (!TypefaceCompatBase.objectsEqual(linkCode, other.linkCode)) {
            return false;
        }
        if (!TypefaceCompatBase.objectsEqual(jobId, other.jobId)) {
            return false;
        }
        if (!TypefaceCompatBase.objectsEqual(shareUrl, other.shareUrl)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        Long placeId = this.placeId;
        // Combines the fields in order with multiplier 31, counting null as 0. It uses the same
        // four fields as equals, so equal targets hash alike.
        int result = (placeId == null ? 0 : placeId.hashCode()) * 31;
        String linkCode = this.linkCode;
        result = (result + (linkCode == null ? 0 : linkCode.hashCode())) * 31;
        String jobId = this.jobId;
        result = (result + (jobId == null ? 0 : jobId.hashCode())) * 31;
        String shareUrl = this.shareUrl;
        return result + (shareUrl != null ? shareUrl.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "JoinTarget(placeId=" + placeId + ", linkCode=" + linkCode + ", jobId=" + jobId + ", shareUrl=" + shareUrl + ")";
    }
}
