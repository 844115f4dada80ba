/*
 * Tests FacebookOperationsImpl end to end against a Node script that is started as a child process
 * on port 18089. The client is pointed at the script through the qautils.facebook.baseUrl system
 * property. The first test gets an app token with the two-argument constructor, then uses the
 * three-argument constructor (version, app id, token) to create two users, list them, delete one
 * and list again. The second test checks that a 404 answer reaches the caller as an exception.
 */
package com.allania.qautils.facebookoperations;

import com.allania.qautils.facebookoperations.api.FacebookOperations;
import com.allania.qautils.facebookoperations.api.FacebookOperationsImpl;
import com.allania.qautils.facebookoperations.dtos.FbApiTestUserConfigDto;
import com.allania.qautils.facebookoperations.dtos.FbApiTestUserList;
import com.allania.qautils.facebookoperations.dtos.FbApiTestUserSummaryDto;
import com.allania.qautils.facebookoperations.dtos.FbTokenResponseDto;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.stream.Collectors;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.HttpClientErrorException;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

import static com.allania.qautils.custommatchers.ResponseMatchers.hasStatusCode;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.testng.Assert.assertEquals;
import static org.testng.Assert.expectThrows;
import static org.testng.Assert.assertTrue;

/**
 * Runs against the Graph API stand-in in stubs/, started here on localhost.
 */
public class FacebookOperationsImplTest {

    private Process standIn;

    @BeforeClass
    public void startStandIn() throws Exception {
        // redirectErrorStream merges stderr into stdout, so one reader sees all output and the
        // child cannot block on a full error pipe.
        standIn = new ProcessBuilder("node", "stubs/graph-api-standin.js", "18089").redirectErrorStream(true).start();
        // Blocks until the script prints its first line, which is taken as the sign that it is
        // ready. If the script exits first, readLine returns null and the tests later fail on
        // connecting.
        new BufferedReader(new InputStreamReader(standIn.getInputStream())).readLine();
        // Every client in these tests is constructed after this line runs.
        System.setProperty("qautils.facebook.baseUrl", "http://localhost:18089");
    }

    @AfterClass(alwaysRun = true)
    public void stopStandIn() {
        // alwaysRun kills the child even when tests fail or are skipped, which frees port 18089
        // for the next run.
        standIn.destroy();
    }

    @Test
    public void createListAndDeleteTestUsers() {
        ResponseEntity<FbTokenResponseDto> token =
                new FacebookOperationsImpl("4242", "app-secret").getAppAccessToken();
        assertThat(token, hasStatusCode(HttpStatus.OK));
        assertTrue(token.getBody().getAccessToken().startsWith("4242|"));

        FacebookOperations operations = new FacebookOperationsImpl("v18.0", "4242", token.getBody().getAccessToken());
        FbApiTestUserConfigDto config = FbApiTestUserConfigDto.builder().installed(true).permissions("email").build();
        // Two users are created with one config, so the delete step has one user to remove and one
        // to keep.
        ResponseEntity<FbApiTestUserSummaryDto> first = operations.createFacebookTestUser(config);
        ResponseEntity<FbApiTestUserSummaryDto> second = operations.createFacebookTestUser(config);
        assertThat(first, hasStatusCode(HttpStatus.OK));
        // The create answer carries an email that contains the new user's id.
        assertTrue(first.getBody().getEmail().contains(first.getBody().getId()));

        ResponseEntity<FbApiTestUserList> list = operations.getFacebookTestUsers();
        assertThat(list, hasStatusCode(HttpStatus.OK));
        // Ids are compared in creation order. The list must hold exactly these two users, which
        // holds because each class run starts a fresh script.
        assertEquals(ids(list), first.getBody().getId() + "," + second.getBody().getId());

        // The delete uses the token of the user being deleted, taken from its create answer.
        assertThat(operations.deleteFacebookTestUser(first.getBody().getId(), first.getBody().getAccessToken()), hasStatusCode(HttpStatus.OK));
        assertEquals(ids(operations.getFacebookTestUsers()), second.getBody().getId());
    }

    @Test
    public void deletingAnUnknownUserThrowsTheErrorStatus() {
        FacebookOperations operations = new FacebookOperationsImpl("v18.0", "4242", "4242|token");
        // RestTemplate's default error handler turns the 404 into HttpClientErrorException, and
        // the operations let it through.
        HttpClientErrorException error = expectThrows(HttpClientErrorException.class,
                () -> operations.deleteFacebookTestUser("999999", "4242|token"));
        assertEquals(error.getStatusCode(), HttpStatus.NOT_FOUND);
    }

    /**
     * Joins the listed ids with commas. An empty list gives an empty string.
     */
    static String ids(ResponseEntity<FbApiTestUserList> list) {
        return list.getBody().getData().stream().map(FbApiTestUserSummaryDto::getId).collect(Collectors.joining(","));
    }
}
