package com.norvavan.util.com.sk89q.squirrelid.resolver;

import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableList;
import com.norvavan.util.com.sk89q.squirrelid.Profile;

import java.io.IOException;

import javax.annotation.Nullable;

/**
 * Queries a source of profiles.
 */
public interface ProfileService {

    /**
     * Get the ideal number of names to send to the {@link #findAllByName(Iterable)}
     * method.
     *
     * <p>The method may accept higher numbers.</p>
     *
     * @return the request limit
     */
    int getIdealRequestLimit();

    /**
     * Find a profile by name.
     *
     * @param name the name to look up
     * @return a profile, otherwise {@code null} if one was not found
     * @throws java.io.IOException on I/O errors
     * @throws InterruptedException on thread interruption
     */
    @Nullable
    Profile findByName(String name) throws IOException, InterruptedException;

    /**
     * Find all given profiles given exactly-match names. The names may not all
     * be valid profile names.
     *
     * @param names an iterable of names
     * @return a list of found profiles
     * @throws java.io.IOException on I/O errors
     * @throws InterruptedException on thread interruption
     */
    ImmutableList<Profile> findAllByName(Iterable<String> names) throws IOException, InterruptedException;

    /**
     * Find all given profiles given exactly-match names. The names may not all
     * be valid profile names.
     *
     * <p>This method of searching allows various performance improvements when
     * multiple requests are batched together, but it does not report
     * cases of profiles that were not found.</p>
     *
     * @param names an iterable of names
     * @param predicate a predicate to test all found profiles, return true to
     *                  have the service keep accepting new profiles, and return
     *                  false to signal that you wish to stop receiving new results
     * @throws java.io.IOException on I/O errors
     * @throws InterruptedException on thread interruption
     */
    void findAllByName(Iterable<String> names, Predicate<Profile> predicate) throws IOException, InterruptedException;

}
