/*
 * Loads one dictionary record by id from the app database and, for full entries, renders its
 * decoded description into a styled HTML page. The constructor stores the activity and application
 * first, then picks a loader by mode. LoadEntry fills the word fields and calls BuildHtml, which
 * reads theme colors through resolveColor and text size and font choice from the activity
 * settings. When no row matches, id is reset to 0.
 */
package com.milenex.dict.enmalay.free;

import android.database.Cursor;

import codec.TextDecoder;

public class ArticleData {
    /**
     * parentId starts at -1 and is overwritten by the loaders; in BuildHtml a value of 1 picks the
     * E-to-M direction caption, and any other value picks the M-to-E one.
     */
    Integer id, parentId=-1;
    String word="", caseWord="", description="", html="", entryId="";
    Long editionDate=Long.valueOf(0);
    MainActivity activity;
    MyApplication app;
    Integer mode;

    public void LoadEntry()
    {
        // Only the first row of the cursor is read; an empty cursor leaves the field defaults in
        // place and sets id to 0.
        Cursor c = app.database.getDictionaryEntry(this.id, this.app);
        if (c.moveToFirst()) {
            int WordCol = c.getColumnIndex("word");
            int CaseWordCol = c.getColumnIndex("caseword");
            int ParentIdCol = c.getColumnIndex("parentid");
            int DirectionCol = c.getColumnIndex("direction");
            int DescrCol = c.getColumnIndex("descrblob");
            int IdCol = c.getColumnIndex("id");
            int EditionDtCol = c.getColumnIndex("editiondt");

            TextDecoder decoder = new TextDecoder();
            description = decoder.decode(c.getBlob(DescrCol));
            word = c.getString(WordCol);
            caseWord = c.getString(CaseWordCol);
            // getColumnIndex returns -1 for a missing column, so a result without parentid fills
            // the same field from the direction column.
            if (ParentIdCol>-1) {
                this.parentId = c.getInt(ParentIdCol);
            }
            else
            {
                this.parentId = c.getInt(DirectionCol);
            }
            // id and editiondt are optional columns; when absent, entryId stays empty and
            // editionDate stays 0.
            if (IdCol>-1) {
                this.entryId = c.getString(IdCol);
            }
            if (EditionDtCol>-1) {
                this.editionDate = Long.valueOf(c.getLong(EditionDtCol));
            }
            // Rendering runs only after a row was found, and it relies on activity and app having
            // been set by the constructor.
            BuildHtml();
        }
        else{
            this.id = 0;
        }
        c.close();
    }

    // Turns a "#AARRGGBB" color resource into "#RRGGBB" for use in CSS
    public String resolveColor(int resourceColor){
        String RColor = "";
        RColor = this.activity.getResources().getString(resourceColor);
        // A nine-character value such as "#80112233" becomes "#112233"; any other length, such as
        // "#112233", is returned unchanged.
        if (RColor.length() == 9) {
            RColor = "#" + RColor.substring(3);
        }
        return RColor;
    }

    public void LoadName()
    {
        Cursor c = app.database.getStructure(this.id);
        if (c.moveToFirst()) {
            int NameCol = c.getColumnIndex("name");
            int CaseNameCol = c.getColumnIndex("casename");
            int ParentIdCol = c.getColumnIndex("parentid");
            int IdCol = c.getColumnIndex("id");
            int EditionDtCol = c.getColumnIndex("editiondt");
            // Only the name fields are filled here; description and html stay empty because
            // BuildHtml is not called.
            this.word = c.getString(NameCol);
            this.caseWord = c.getString(CaseNameCol);
            this.parentId = c.getInt(ParentIdCol);
            if (IdCol>-1) {
                this.entryId = c.getString(IdCol);
            }
            if (EditionDtCol>-1) {
                this.editionDate = Long.valueOf(c.getLong(EditionDtCol));
            }
        }
        else{
            this.id = 0;
        }
        c.close();
    }

    public void BuildHtml(){
        this.html = description;
        String HeadStyles = "";
        String wordTitle = "";

        String BackgroundColor = resolveColor(activity.theme.panelBackgroundRes);
        String SearchResultsBorderColor = resolveColor(activity.theme.dividerColor);
        // The setting size minus 6 is rounded, so a textSize of 18 gives 12pt body text and 8pt
        // for the small direction caption.
        int FontSizeInt = Math.round(this.activity.settings.textSize.floatValue() - 6.0F);
        String FontSize = Integer.toString(FontSizeInt);
        String FontSizeSmall = Integer.toString(FontSizeInt - 4);
        String TColor = resolveColor(activity.theme.accentColorRes);
        String SpColor = resolveColor(activity.theme.accentTextColor);
        String NumColor = resolveColor(activity.theme.accentColorRes);
        String DColor = resolveColor(activity.theme.primaryTextColor);
        String SpPartColor  = resolveColor(activity.theme.accentColorRes);
        String B1Color  = resolveColor(activity.theme.accentColorRes);
        String B2Color  = resolveColor(activity.theme.accentTextColor);
        String B3Color  = resolveColor(activity.theme.accentColorRes);
        String B4Color  = resolveColor(activity.theme.accentTextColor);
        String TrColor = resolveColor(activity.theme.accentColorRes);
        String TrnColor = resolveColor(activity.theme.accentColorRes);

        // The custom element names used in article markup get their colors from the theme, and
        // several of them share the accent color.
        String ArticleCss = "t { color: "+TColor+" }tr { color: "+TrColor+" }trn { color: "+TrnColor+" }synonims { color: "+SpColor+" }num { color: "+NumColor+" }descr { color: "+DColor+" }sppart { color: "+SpPartColor+" }b1 { color: "+B1Color+" }b2 { color: "+B2Color+" }b3 { color: "+B3Color+" }b4 { color: "+B4Color+" }";

        if (activity.settings.customFont) {
            HeadStyles = "<head><style> @font-face { font-family: 'Code2000';  src: url('file:///android_asset/fonts/code2000.ttf');} body { margin: 10px; font-family: 'Code2000'; color:"+DColor+"; font-size: "+FontSize+"pt; }"+  ArticleCss +"</style></head>";
        }
        else{
            HeadStyles = "<head><style>body { margin: 10px; color:"+resolveColor(activity.theme.primaryTextColor)+"; font-size: "+FontSize+"pt; }"+  ArticleCss +"</style></head>";
        }
        this.html = html.replaceAll("#tavtrn", resolveColor(activity.theme.accentColorRes));
        this.html = html.replaceAll("#tavsp", resolveColor(activity.theme.accentTextColor));
        this.html = html.replaceAll("(\\%\\%IMAGESFOLDER\\%\\%\\\\)", "file://" + app.dbPath + "/images/");

        // A title is only added when the article does not start with its own heading
        boolean showTitle = false;
        // Each replaceAll strips one leading h1 to h4 heading in lower or upper case; if the
        // result still equals html, the text has no leading heading. This check runs before the
        // rewrites below, which can insert tags at the start of the text.
        if (html.replaceAll("^<h1>([^>]*?)</h1>","").replaceAll("^<h2>([^>]*?)</h2>","").replaceAll("^<h3>([^>]*?)</h3>","").replaceAll("^<h4>([^>]*?)</h4>","")
                .replaceAll("^<H1>([^>]*?)</H1>","").replaceAll("^<H2>([^>]*?)</H2>","").replaceAll("^<H3>([^>]*?)</H3>","").replaceAll("^<H4>([^>]*?)</H4>","").equals(html)==true)
        {
            showTitle = true;
        }
        // Braced lowercase words such as {adj} become <b1>{adj}</b1>.
        html = html.replaceAll("(\\{[a-z]+\\})", "<b1>$1</b1>");
        // Numbering at the start of the text or right after a tag is wrapped: "1. " and "1.2. " in
        // b1, "1) " in b2, and a single letter such as "a) " in b3.
        html = html.replaceAll("([>]|^)([\\s]*)([0-9]+[\\.][\\s])", "$1$2<b1>$3</b1>");
        html = html.replaceAll("([>]|^)([\\s]*)([0-9]+[\\.][0-9]+[\\.][\\s])", "$1$2<b1>$3</b1>");
        html = html.replaceAll("([>]|^)([\\s]*)([0-9]+[\\)][\\s])", "$1$2<b2>$3</b2>");
        html = html.replaceAll("([\\s]|[>]|^)([a-z])[\\)] ", "$1<b3>$2)</b3> ");
        // Where tagless text inside an opening b tag ends in </font>, that closing tag is swapped
        // for the matching b closing tag, so <b1>x</font> becomes <b1>x</b1>.
        html = html.replaceAll("<b1>([^\\<\\>]*)</font>", "<b1>$1</b1>");
        html = html.replaceAll("<b2>([^\\<\\>]*)</font>", "<b2>$1</b2>");
        html = html.replaceAll("<b3>([^\\<\\>]*)</font>", "<b3>$1</b3>");
        html = html.replaceAll("<b4>([^\\<\\>]*)</font>", "<b4>$1</b4>");

        String Parent = "";
        // The direction caption is appended to the title unless hideDirectionLabel is set, and it
        // is drawn in the divider color at the smaller font size.
        if (app.hideDirectionLabel==false) {
            String ParentCaption = "";
            if (parentId.equals(1)) {
                ParentCaption=activity.getString(R.string.ListItemParentEToM);
            } else {
                ParentCaption=activity.getString(R.string.ListItemParentMToE);
            }
            Parent = "&nbsp;<span style=\"color:" + SearchResultsBorderColor + "; font-size: "+FontSizeSmall+"pt;\">(" + ParentCaption + ")</span>";
        }



        // The generated h3 title uses caseWord and appears only when showTitle is true; otherwise
        // the empty wordTitle is inserted.
        html = "<html>" + HeadStyles + "<body bgcolor=\"" + BackgroundColor + "\">" + (showTitle ? "<h3>" + caseWord + Parent + "</h3>" : wordTitle) + html  +"</body></html>";

    }

    public ArticleData(Integer id, Integer mode, MyApplication app, MainActivity activity){
        // activity and app are assigned before any loader runs because both loaders and BuildHtml
        // read them.
        this.activity = activity;
        this.app = app;
        this.mode = mode;
        this.id = id;

        // Modes other than 0 and 3 load nothing, and so does mode 0 with an id of 100000000 or
        // less, which leaves every field at its default.
        if (this.mode.equals(0) && id > 100000000)
        {
            LoadName();
        }

        if (this.mode.equals(3))
        {
         LoadEntry();
        }
    }
}
