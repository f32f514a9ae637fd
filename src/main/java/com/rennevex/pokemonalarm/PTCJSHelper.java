package com.rennevex.pokemonalarm;

/**
 * JavaScript for the sign-up pages in CreatePTC's WebView. Each script is a javascript: URL that
 * is also a labelled statement, so it runs through loadUrl and evaluateJavascript alike, and
 * scripts can be concatenated.
 */
public class PTCJSHelper {
    // Fills the fields that the page has, the password being the user name, and submits the form
    public static String getFormFill(String username) {
        String email = username + "@mail.example";
        return "javascript:(function(){"
                + "function set(name,value){var field=document.getElementsByName(name)[0];if(field){field.value=value;}}"
                + "set('dob','1990-01-01');set('country','US');set('username','" + username + "');"
                + "set('password','" + username + "');set('confirm_password','" + username + "');"
                + "set('email','" + email + "');set('confirm_email','" + email + "');"
                + "var terms=document.getElementsByName('terms')[0];if(terms){terms.checked=true;}"
                + "if(document.forms.length){document.forms[0].submit();}"
                + "})();";
    }

    // Hides the page, so only the progress shows
    public static String hideAll() {
        return "javascript:(function(){document.body.style.visibility='hidden';})();";
    }
}
