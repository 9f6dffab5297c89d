/*
 * Turns a JSON episode payload into a list of PanelEpisode values. parseItems accepts either an
 * object keyed by season number or a flat array, and normalizes both into pairs of season hint and
 * element. It hands each JSON object to parseItem, which validates the id and reads season,
 * episode, title, extension and thumbnail. Results keep input order, are capped at maxItems, and
 * drop later items whose stream id was already seen.
 */
package com.sytatec.iptvplayer.data;

import androidx.compose.runtime.internal.StabilityInferred;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.ranges.IntRange;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import kotlinx.serialization.json.JsonArray;
import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonElementKt;
import kotlinx.serialization.json.JsonObject;
import kotlinx.serialization.json.JsonPrimitive;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class VodParser {
    @NotNull
    public static final VodParser instance = new VodParser();
    /**
     * This is the upper bound on returned episodes; parseItems returns as soon as the list reaches
     * it.
     */
    public static final int maxItems = 10_000;
    public static final int maxTitleLength = 300;
    @NotNull
    private static final Regex extensionPattern = new Regex("^[A-Za-z0-9]{1,8}$");
    @NotNull
    private static final IntRange seasonRange = new IntRange(0, 9_999);
    @NotNull
    private static final IntRange episodeRange = new IntRange(0, 99_999);
    public static final int defaultIdLength = 8;

    private VodParser() {
    }

    @NotNull
    public final List<PanelEpisode> parseItems(@Nullable JsonElement element) {
        List<Pair<Integer, JsonElement>> entries;
        // In object form, each key is trimmed and parsed as an int season hint. For example, " 2 "
        // gives 2, while "extra" gives null and leaves the season to the item's own fields.
        if (element instanceof JsonObject) {
            Set<Map.Entry<String, JsonElement>> entrySet = ((JsonObject) element).entrySet();
            Collection destination = new ArrayList(CollectionsKt.collectionSizeOrDefault(entrySet, 10));
            for (Map.Entry<String, JsonElement> entry : entrySet) {
                String rawKey = entry.getKey();
                JsonElement value = entry.getValue();
                destination.add(TuplesKt.to(
                        StringsKt.toIntOrNull(StringsKt.trim(rawKey).toString()),
                        value
                ));
            }
            entries = (List<Pair<Integer, JsonElement>>) destination;
        } else if (element instanceof JsonArray) {
            Collection destination2 = new ArrayList(CollectionsKt.collectionSizeOrDefault((Iterable) element, 10));
            for (JsonElement item : (Iterable<JsonElement>) (Iterable<?>) element) {
                destination2.add(TuplesKt.to(null, item));
            }
            entries = (List<Pair<Integer, JsonElement>>) destination2;
        } else {
            // Any other input, including null or a primitive, yields an empty result.
            entries = CollectionsKt.emptyList();
        }
        // Stores stream ids that have already been accepted. HashSet.add returns false for a
        // repeat, so the first item with a given id wins.
        Set<Object> seen = new HashSet<>();
        List<PanelEpisode> result = new ArrayList<>();
        for (Pair<Integer, JsonElement> pair : entries) {
            Integer seasonHint = pair.component1();
            JsonElement itemsElement = pair.component2();
            // A value may be an array of episodes or a single episode object; any other value is
            // skipped.
            List<JsonElement> candidates = itemsElement instanceof JsonArray
                    ? (List) itemsElement
                    : itemsElement instanceof JsonObject
                    ? CollectionsKt.listOf(itemsElement)
                    : null;
            if (candidates == null) {
                continue;
            }
            for (JsonElement elem : candidates) {
                // The check runs before each candidate and at most one item is added per pass, so
                // the list never exceeds maxItems. Reaching the limit also skips any remaining
                // seasons.
                if (result.size() >= maxItems) {
                    return result;
                }
                // Non-object array elements are ignored.
                JsonObject obj = elem instanceof JsonObject ? (JsonObject) elem : null;
                PanelEpisode parsed = obj != null ? instance.parseItem(obj, seasonHint) : null;
                if (parsed != null) {
                    if (seen.add(parsed.getStreamId())) {
                        result.add(parsed);
                    }
                }
            }
        }
        return result;
    }

    private PanelEpisode parseItem(JsonObject obj, Integer seasonFromMap) {
        JsonElement streamElement = obj.get("id");
        JsonPrimitive jsonPrimitive = streamElement instanceof JsonPrimitive ? (JsonPrimitive) streamElement : null;
        String content = jsonPrimitive != null ? JsonElementKt.getContentOrNull(jsonPrimitive) : null;
        Long longOrNull = content != null ? StringsKt.toLongOrNull(StringsKt.trim(content).toString()) : null;
        // Only positive numeric ids are accepted. For example, "42" or " 42 " gives 42, while "0",
        // "-3", "abc" or a missing id rejects the whole item.
        Long streamId = longOrNull != null && longOrNull.longValue() > 0 ? longOrNull : null;
        if (streamId == null) {
            return null;
        }
        long stream = streamId.longValue();
        JsonObject info = obj.get("info") instanceof JsonObject ? (JsonObject) obj.get("info") : null;
        // An explicit season field overrides the map-key hint.
        Integer fromField = JsonFieldReader.getIntOrNull(obj, "season");
        if (fromField != null) {
            seasonFromMap = fromField;
        }
        // Season 1 is the fallback when no hint is present or the value is out of range. For
        // example, 3 stays 3, 0 stays 0 and 12000 becomes 1.
        int season = 1;
        Integer value = seasonFromMap;
        if (value != null) {
            int i = value;
            value = i >= seasonRange.getFirst() && seasonRange.getLast() >= i ? i : null;
            season = value != null ? value : 1;
        }
        Integer episodeNumber = JsonFieldReader.getIntOrNull(obj, "episode_num");
        // Episode 0 is the fallback when the field is absent or out of range. For example, -1
        // becomes 0 and 7 stays 7.
        int episode = 0;
        if (episodeNumber != null) {
            int i2 = episodeNumber;
            episodeNumber = i2 >= episodeRange.getFirst() && episodeRange.getLast() >= i2 ? i2 : null;
            episode = episodeNumber != null ? episodeNumber : 0;
        }
        // The title is read with maxTitleLength (300) passed as the limit.
        String title = JsonFieldReader.getTruncatedString(obj, "title", maxTitleLength);
        String ext = JsonFieldReader.getNonEmptyString(obj, "container_extension");
        // An extension that fails the pattern is discarded here, so the mp4 fallback below applies
        // to it as well.
        if (ext != null && !extensionPattern.matches(ext)) {
            ext = null;
        }
        String extension = ext != null ? ext : "mp4";
        // The thumbnail comes only from the nested info object's movie_image, and stays null when
        // info is missing or is not an object.
        String thumbnail = info != null ? JsonFieldReader.firstValidUrl(info, "movie_image") : null;
        return new PanelEpisode(stream, season, episode, title, extension, thumbnail);
    }
}
