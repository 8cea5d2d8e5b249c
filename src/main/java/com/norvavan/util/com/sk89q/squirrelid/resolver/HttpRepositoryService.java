/*
 * Resolves player names to Profiles by POSTing JSON arrays of names to a profiles endpoint and
 * turning each returned object's id into a UUID. findByName and the list form of findAllByName
 * both go through the predicate form. That form sends one request per batch of at most ten names
 * and feeds the profiles to the predicate in response order, and a false stops all further
 * requests. The endpoint is fixed when the instance is built.
 */
package com.norvavan.util.com.sk89q.squirrelid.resolver;

import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.norvavan.util.com.sk89q.squirrelid.Profile;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

/**
 * Asks the Mojang profile service, or the address in the system property "twofactor.profiles-url".
 */
public class HttpRepositoryService implements ProfileService {

    private static final int MAX_NAMES_PER_REQUEST = 10;

    private final String profilesURL;

    public HttpRepositoryService(String agent) {
        // Read once per instance, so a property set later only reaches services created
        // afterwards; when the property is set, the agent is ignored.
        this.profilesURL = System.getProperty("twofactor.profiles-url", "https://api.mojang.com/profiles/" + agent);
    }

    public static ProfileService forMinecraft() {
        return new HttpRepositoryService("minecraft");
    }

    @Override
    public int getIdealRequestLimit() {
        return MAX_NAMES_PER_REQUEST;
    }

    @Nullable
    @Override
    public Profile findByName(String name) throws IOException, InterruptedException {
        ImmutableList<Profile> profiles = findAllByName(Collections.singletonList(name));
        // An unknown name yields an empty list and so null.
        return profiles.isEmpty() ? null : profiles.get(0);
    }

    @Override
    public ImmutableList<Profile> findAllByName(Iterable<String> names) throws IOException, InterruptedException {
        final ImmutableList.Builder<Profile> profiles = ImmutableList.builder();
        findAllByName(names, profile -> {
            profiles.add(profile);
            return true;
        });
        return profiles.build();
    }

    @Override
    public void findAllByName(Iterable<String> names, Predicate<Profile> predicate) throws IOException, InterruptedException {
        // Twelve names, for example, go out as requests of ten and two; an empty iterable sends
        // none.
        for (List<String> request : Iterables.partition(names, getIdealRequestLimit())) {
            for (Profile profile : query(request)) {
                if (!predicate.apply(profile)) {
                    return;
                }
            }
        }
    }

    private ImmutableList<Profile> query(List<String> names) throws IOException {
        // A new connection per batch; an HTTP error status makes getInputStream throw IOException,
        // which ends the whole lookup.
        HttpURLConnection connection = (HttpURLConnection) new URL(profilesURL).openConnection();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setDoOutput(true);
        Gson gson = new Gson();
        try (OutputStream out = connection.getOutputStream()) {
            out.write(gson.toJson(names).getBytes(StandardCharsets.UTF_8));
        }
        ImmutableList.Builder<Profile> profiles = ImmutableList.builder();
        try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            for (JsonElement profile : gson.fromJson(reader, JsonArray.class)) {
                // 32 hex digits, a UUID without its dashes
                String id = profile.getAsJsonObject().get("id").getAsString();
                // For example 0123456789abcdef0123456789abcdef becomes
                // 01234567-89ab-cdef-0123-456789abcdef, the form UUID.fromString parses.
                profiles.add(new Profile(UUID.fromString(id.replaceFirst("(\\w{8})(\\w{4})(\\w{4})(\\w{4})(\\w{12})", "$1-$2-$3-$4-$5"))));
            }
        }
        return profiles.build();
    }
}
