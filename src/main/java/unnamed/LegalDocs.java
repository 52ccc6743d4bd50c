/*
 * Defines the app's legal documents, groups them under titled sections and builds the Android
 * views that show them. The views are an agreement checkbox row, a sentence of tappable document
 * titles, and a document screen. renderDocument reads a document's text from the assets and passes
 * it to renderMarkdown. renderMarkdown turns each line into a heading, a list item from
 * createListItem, or a paragraph from createBodyText. Acceptance is stored as a flag plus a
 * timestamp in the "midnight" preferences file, and isAccepted reads that flag back.
 */
package unnamed;

import java.nio.charset.StandardCharsets;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class LegalDocs {
  public static final LegalDoc terms = new LegalDoc("terms", "Terms of Service", "Rules, age, your responsibilities", "legal/terms.md");
  public static final LegalDoc license = new LegalDoc("license", "Software License Agreement", "Usage rights, device seats", "legal/license.md");
  public static final LegalDoc acceptableUse = new LegalDoc("acceptable-use", "Acceptable Use Policy", "What gets a key revoked", "legal/acceptable-use.md");
  public static final LegalDoc privacy = new LegalDoc("privacy", "Privacy Policy", "What leaves your device and why", "legal/privacy.md");
  /**
   * Assigned in the static block below, before sections is built from them.
   */
  public static final LegalDoc accountLicense;
  public static final LegalDoc refunds;

  // Documents grouped under section titles.
  public static final List sections;
  /**
   * Matches a numbered clause such as "3. Payments": group 1 holds the digits and group 2 the text
   * after the dot and one space. renderMarkdown uses it to tell numbered lines from paragraphs.
   */
  public static final Regex numberedPattern;

  static {
    // security and thirdParty have no static field, so they can only be reached through sections,
    // for example by id with findDocument.
    LegalDoc security = new LegalDoc("security", "Security Policy", "Protection, reporting problems", "legal/security.md");
    accountLicense = new LegalDoc("account-license", "Account & License Policy", "Activation, resets, expiry", "legal/account-license.md");
    refunds = new LegalDoc("refunds", "Refund Policy", "Keys and refunds", "legal/refunds.md");
    LegalDoc thirdParty = new LegalDoc("third-party", "Third-Party Disclaimer", "Not affiliated with Roblox", "legal/third-party.md");
    // The order here sets both the order of sections and the order of documents within each. Every
    // Pair holds a title as first and a list of LegalDoc as second, and findDocument casts second
    // on that basis.
    sections = ListUtils.asFixedList(new Pair[]{
      new Pair("Using Midnight", ListUtils.asFixedList(new LegalDoc[]{terms, license, acceptableUse})),
      new Pair("Your data", ListUtils.asFixedList(new LegalDoc[]{privacy, security})),
      new Pair("Keys and payments", ListUtils.asFixedList(new LegalDoc[]{accountLicense, refunds})),
      new Pair("Other", MidnightUi.singletonList(thirdParty))
    });
    numberedPattern = new Regex("^(\\d+)\\. (.*)$");
  }

  /**
   * apply updates the in-memory preferences at once and writes to disk in the background, so a
   * later isAccepted call sees the flag immediately.
   */
  public static void markAccepted(Context context) {
    context.getSharedPreferences("midnight", Context.MODE_PRIVATE).edit()
      .putInt("legal_accepted", 1)
      .putLong("legal_accepted_at", System.currentTimeMillis())
      .apply();
  }

  public static boolean isAccepted(Context context) {
    // A missing key reads as 0, so before markAccepted has run this returns false. Any stored
    // value of 1 or more counts as accepted.
    return context.getSharedPreferences("midnight", Context.MODE_PRIVATE).getInt("legal_accepted", 0) >= 1;
  }

  // A checkbox followed by the agreement text; tapping the text toggles the box.
  public static Pair createAgreementRow(ViewFactory viewFactory, int textColor, int checkedColor, int uncheckedColor, boolean checked, Transform onChanged) {
    CheckBox box = new CheckBox(viewFactory.context);
    box.setChecked(checked);
    // ColorStateList picks the first state set that matches, so the empty set must stay last: it
    // is the catch-all that yields uncheckedColor.
    box.setButtonTintList(new ColorStateList(new int[][]{new int[]{android.R.attr.state_checked}, new int[0]}, new int[]{checkedColor, uncheckedColor}));
    box.setPadding(0, 0, 0, 0);
    // The description repeats the visible text, so accessibility services read the same agreement.
    box.setContentDescription("I am 18 or older, and I have read and agree to the terms and policies.");
    // setChecked runs before this listener is attached, so the initial state does not reach
    // onChanged.
    box.setOnCheckedChangeListener(new CheckedChangeForwarder(onChanged));
    TextView agreeText = ViewFactory.createTextView$default(viewFactory, "I am 18 or older, and I have read and agree to the terms and policies.", 12.5f, textColor, false, 56);
    agreeText.setLineSpacing(viewFactory.dpFloat(2.0f), 1.0f);
    agreeText.setPadding(viewFactory.dp(4), 0, 0, 0);
    agreeText.setClickable(true);
    agreeText.setOnClickListener(new ClickHandler2(box, (byte) 1));
    LinearLayout row = viewFactory.createRowLayout(0, 0);
    row.addView(box, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    // The weight lets the text take the width the wrap-content checkbox leaves, so long text wraps
    // beside the box.
    viewFactory.applyWeight(agreeText, 1.0f, 0);
    row.addView(agreeText);
    // The caller gets the row to place and the box, so it can read or change the checked state.
    return new Pair(row, box);
  }

  public static LegalDoc findDocument(String id) {
    Object found;
    // The list is rebuilt on every call by flattening each section's documents in order. The first
    // document whose id equals the argument wins, and null is returned when none does.
    ArrayList flat = new ArrayList();
    Iterator it = sections.iterator();
    while (it.hasNext()) {
      CollectionUtilsKt.addAllTo((Iterable) ((Pair) it.next()).second, flat);
    }
    Iterator it2 = flat.iterator();
    while (true) {
      if (it2.hasNext()) {
        LegalDoc doc = (LegalDoc) it2.next();
        // equals is called on the stored id, so a null argument simply matches nothing.
        if (doc.id.equals(id)) {
          found = doc;
          break;
        }
      } else {
        found = null;
        break;
      }
    }
    return (LegalDoc) found;
  }

  // Appends the document titles as tappable links, joined by commas and a final "and".
  public static SpannableStringBuilder linkDocuments(Activity host, String prefix, int linkColor) {
    // security and thirdParty are left out, so the sentence links six documents.
    List docs = ListUtils.asFixedList(new LegalDoc[]{terms, license, acceptableUse, privacy, accountLicense, refunds});
    SpannableStringBuilder out = new SpannableStringBuilder(prefix);
    Iterator it = docs.iterator();
    int idx = 0;
    while (it.hasNext()) {
      int i = idx + 1;
      // With six documents, idx 0 gets no separator, idx 1 to 4 get ", " and idx 5 gets " and ",
      // giving "A, B, C, D, E and F". A one-item list would get no separator at all.
      CharSequence sep = idx == 0 ? "" : idx == docs.size() - 1 ? " and " : ", ";
      out.append(sep);
      LegalDoc doc = (LegalDoc) it.next();
      SpannableString link = new SpannableString(doc.title);
      Object span = new LegalLinkSpan(host, doc, linkColor);
      // The span covers the whole title, so any part of it is tappable.
      link.setSpan(span, 0, link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      out.append(link);
      idx = i;
    }
    // The period closes the sentence begun by prefix.
    out.append(".");
    return out;
  }

  // A numbered or bulleted clause, marker in a fixed-width left column.
  public static LinearLayout createListItem(ViewFactory viewFactory, String marker, String text) {
    LinearLayout row = viewFactory.createRowLayout(0, 0);
    row.setGravity(Gravity.TOP);
    row.setPadding(viewFactory.dp(2), viewFactory.dp(3), 0, viewFactory.dp(3));
    TextView num = ViewFactory.createTextView$default(viewFactory, marker, 13.0f, Theme.colorSecondary, true, 48);
    // The fixed 20dp marker column makes every clause body start at the same offset, whether the
    // marker is "•" or "12.".
    num.setLayoutParams(new LinearLayout.LayoutParams(viewFactory.dp(20), ViewGroup.LayoutParams.WRAP_CONTENT));
    row.addView(num);
    // Clause text goes through createBodyText, so it gets the same bold and link handling as
    // paragraphs.
    TextView body = createBodyText(viewFactory, text);
    viewFactory.applyWeight(body, 1.0f, 0);
    row.addView(body);
    return row;
  }

  // Body text; the parts between "**" markers are set in bold.
  public static TextView createBodyText(ViewFactory viewFactory, String text) {
    CharSequence content;

    // Text without "**" is used as is, with no spans.
    if (!StringUtils.contains(text, "**", false)) {
      content = text;
    } else {
      SpannableStringBuilder sb = new SpannableStringBuilder();
      // Splitting "a **b** c" on "**" gives "a ", "b", " c". Odd-indexed parts lie between markers
      // and become bold, so "b" is bold. An unpaired marker makes everything after it bold.
      Iterator it = StringUtils.split(text, new String[]{"**"}).iterator();
      int idx = 0;
      while (it.hasNext()) {
        int i = idx + 1;
        String part = (String) it.next();
        // start is read before appending, so the span covers exactly this part.
        int start = sb.length();
        sb.append(part);
        if (idx % 2 == 1) {
          sb.setSpan(new StyleSpan(Typeface.BOLD), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        idx = i;
      }
      content = sb;
    }

    TextView body = ViewFactory.createTextView$default(viewFactory, content, 13.0f, Theme.colorAccent, false, 56);
    body.setLineSpacing(viewFactory.dpFloat(3.0f), 1.0f);
    // Links are added after the bold spans, and their color is then set from Theme.colorSecondary.
    Linkify.addLinks(body, Linkify.WEB_URLS);
    body.setLinkTextColor(Theme.colorSecondary);
    return body;
  }

  // Reads the document from the app's assets and renders it below the effective-date line.
  public static void renderDocument(ViewFactory viewFactory, LegalDoc doc, LinearLayout list) {
    ViewFactory ui = viewFactory;
    Context context = ui.context;
    // This line is added before any content, so list is never empty when renderMarkdown runs. As a
    // result, the first "# " heading always gets the 22dp top padding.
    TextView status = ViewFactory.createTextView$default(ui, "Effective 19 November 2026 \u00b7 version 1", 11.5f, Theme.colorHighlight, false, 56);
    status.setPadding(0, 0, 0, ui.dp(6));
    list.addView(status);
    String text;
    try {
      InputStream stream = context.getAssets().open(doc.assetPath);
      // try-with-resources closes the reader, and with it the asset stream, even when reading
      // throws.
      try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8), 8192)) {
        text = MidnightUi.readAll(reader);
      }
    } catch (Throwable e) {
      // Any failure, such as a missing asset or a read error, replaces the text with this message,
      // which still renders as one paragraph.
      text = "This document could not be loaded.";
    }
    renderMarkdown(ui, text, list);
  }

  // Minimal Markdown: headings, bullets, numbered clauses and bold.
  public static void renderMarkdown(ViewFactory viewFactory, String text, LinearLayout list) {
    ViewFactory ui = viewFactory;
    // Each non-blank line adds exactly one view to list, in order; blank lines add nothing, so
    // spacing comes only from paddings.
    Iterator it = StringUtils.lines(text).iterator();
    while (it.hasNext()) {
      TextView head;
      String raw = (String) it.next();
      // Trim trailing whitespace and space characters.
      int end = raw.length();
      // Both tests are used so that non-breaking and other Unicode space characters, which
      // isWhitespace does not count, are trimmed too.
      while (end > 0 && (Character.isWhitespace(raw.charAt(end - 1)) || Character.isSpaceChar(raw.charAt(end - 1)))) {
        end--;
      }
      String line = raw.subSequence(0, end).toString();
      if (StringUtils.isBlank(line)) {
        continue;
      }
      // Leading spaces are not trimmed, so an indented "  - x" fails every prefix test and becomes
      // a paragraph. "## " cannot match "# " because its second character is '#'.
      if (!line.startsWith("# ")) {
        if (!line.startsWith("## ")) {
          if (!line.startsWith("- ")) {
            Regex regex = numberedPattern;
            // "2. Fees" matches, while "2.Fees" or "2) Fees" does not and is shown as a paragraph.
            if (!regex.matches(line)) {
              TextView body = createBodyText(ui, line);
              body.setPadding(0, ui.dp(4), 0, ui.dp(6));
              list.addView(body);
            } else {
              RegexMatch match = Regex.findMatch(regex, line);
              List groups = (List) match.groupValues();
              // "2. Fees" gives the marker "2." and the body "Fees".
              list.addView(createListItem(ui, groups.get(1) + ".", (String) groups.get(2)));
            }
          } else {
            list.addView(createListItem(ui, "\u2022", StringUtils.removePrefix(line, "- ")));
          }
        } else {
          // Headings bypass createBodyText, so "**" inside a heading is shown literally.
          TextView head2 = ViewFactory.createTextView$default(ui, StringUtils.removePrefix(line, "## "), 15.5f, Theme.colorAccent, true, 48);
          head2.setPadding(0, ui.dp(16), 0, ui.dp(6));
          list.addView(head2);
        }
      } else {
        head = ViewFactory.createTextView$default(ui, StringUtils.removePrefix(line, "# "), 18.0f, Theme.colorAccent, true, 16);
        // A top-level heading loses its top padding only when it is the first view in list.
        int dp = list.getChildCount() == 0 ? 0 : ui.dp(22);
        head.setPadding(0, dp, 0, ui.dp(2));
        list.addView(head);
      }
    }
  }

  // Opens the Discord invite; any failure is ignored.
  public static void openDiscord(Context context) {
    try {
      Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://discord.gg/example")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    } catch (Throwable th) {
    }
  }
}
