/*
 * The expected strings fix the rules of processAdHtml. Markup that loads mraid.js gets MRAID_ENV
 * right after the opening head tag, and a head is created when the markup has none. The script tag
 * is replaced in place by mraidJsPath. A fragment without an html tag is wrapped in html and a
 * body with zero margin and padding.
 */
package io.pelradex.sdk.ads.mraid.internal;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MraidHtmlProcessorTest {

    @Test
    public void mraidFragmentGetsAHeadWithTheEnvironmentAndTheHostedScript() {
        // A bare fragment gets a new head holding MRAID_ENV, followed by the zero-margin body. The
        // script stays where it was, now as mraidJsPath.
        assertEquals("<html><head>\n" + MraidHtmlProcessor.MRAID_ENV + "\n</head>\n<body style=\"margin:0;padding:0;\">" + MraidHtmlProcessor.mraidJsPath + "<p>ad</p></body></html>",
                MraidHtmlProcessor.processAdHtml("<script src=\"mraid.js\"></script><p>ad</p>"));
    }

    @Test
    public void mraidDocumentGetsTheEnvironmentFirstInItsHead() {
        // An existing head keeps its children, and MRAID_ENV goes before the title. The body is
        // not touched.
        assertEquals("<html><head>\n" + MraidHtmlProcessor.MRAID_ENV + "\n<title>ad</title>" + MraidHtmlProcessor.mraidJsPath + "</head><body></body></html>",
                MraidHtmlProcessor.processAdHtml("<html><head><title>ad</title><script src=\"mraid.js\"></script></head><body></body></html>"));
    }

    @Test
    public void headAndHtmlTagsWithAttributesAreFound() {
        // Attributes on the head tag are kept, and the environment is added inside that head.
        assertEquals("<html><head lang=\"en\">\n" + MraidHtmlProcessor.MRAID_ENV + "\n" + MraidHtmlProcessor.mraidJsPath + "</head></html>",
                MraidHtmlProcessor.processAdHtml("<html><head lang=\"en\"><script src=\"mraid.js\"></script></head></html>"));
        // With only an html tag, a new head is placed right after it. The existing body gets no
        // margin style. "<header>" is not taken for a head.
        assertEquals("<html lang=\"en\"><head>\n" + MraidHtmlProcessor.MRAID_ENV + "\n</head>\n<body><header>top</header>" + MraidHtmlProcessor.mraidJsPath + "</body></html>",
                MraidHtmlProcessor.processAdHtml("<html lang=\"en\"><body><header>top</header><script src=\"mraid.js\"></script></body></html>"));
    }

    @Test
    public void markupWithoutMraidIsOnlyMadeADocument() {
        // Without mraid.js, markup only gets the html and zero-margin body wrapper, and no head is
        // added.
        assertEquals("<html><body style=\"margin:0;padding:0;\"><p>ad</p></body></html>", MraidHtmlProcessor.processAdHtml("<p>ad</p>"));
    }
}
