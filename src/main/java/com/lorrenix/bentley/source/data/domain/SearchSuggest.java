/*
 * Gson-mapped search suggestions for a keyword, in two lists, plus a way to turn one suggestion
 * into a ";"-joined string and back. getSuggestionStr writes word, type and id in that order and
 * getSuggestion reads them in the same order, so both must change together.
 */
package com.lorrenix.bentley.source.data.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.util.StringUtils;
import java.io.Serializable;
import java.util.List;

public class SearchSuggest implements Serializable{
    @SerializedName("keyWord")
    @Expose
    public String keyWord;
    @SerializedName("suggestCarWords")
    @Expose
    public List<Suggestion> suggestCarWords;
    @SerializedName("suggestions")
    @Expose
    public List<Suggestion> suggestions;

    public static class Suggestion implements Serializable{
        @SerializedName("word")
        @Expose
        public String word;
        @SerializedName("type")
        @Expose
        public Integer type;
        @SerializedName("id")
        @Expose
        public Long id;
    }

    /**
     * Joins word, type and id with ";"; for example word "A", type 1, id 5 gives "A;1;5". Null
     * fields are written as the text "null". The suggestion itself must not be null.
     */
    public static String getSuggestionStr(Suggestion suggestion){
        return suggestion.word + ";" + suggestion.type + ";" + suggestion.id;
    }

    /**
     * Splits on ";" and needs at least three parts. Extra parts are ignored, and type and id fall
     * back to 0 through the OrDefault helpers. A word that contains ";" shifts the fields. Because
     * split drops trailing empty strings, "A;;" yields one part and returns null.
     */
    public static Suggestion getSuggestion(String text){
        if(!StringUtils.isEmpty(text) && text.contains(";")){
            Suggestion suggestion = null;
            String[] words = text.split(";");
            if(words.length >= 3){
                suggestion = new Suggestion();
                suggestion.word = words[0];
                suggestion.type = StringUtils.toIntOrDefault(words[1], 0);
                suggestion.id = StringUtils.toLongOrDefault(words[2], 0L);
            }
            return suggestion;
        }

        return null;
    }

}
