/*
 * Builds Graph API requests as RestExchangeInfo objects and hands each one to
 * RestTemplateUtils.makeExchange. The URL templates hold placeholders, and uriVariables lists
 * their values in placeholder order. The two constructors fill different fields. The (appId,
 * appSecret) form supplies only what getAppAccessToken needs. The three-argument form supplies the
 * version and app token that the test-user calls use. There are no setters, so a token fetched
 * through one instance has to be passed to a new three-argument instance.
 */
package com.allania.qautils.facebookoperations.api;

import com.allania.qautils.facebookoperations.dtos.FbApiConfirmationDto;
import com.allania.qautils.facebookoperations.dtos.FbApiTestUserConfigDto;
import com.allania.qautils.facebookoperations.dtos.FbApiTestUserList;
import com.allania.qautils.facebookoperations.dtos.FbApiTestUserSummaryDto;
import com.allania.qautils.facebookoperations.dtos.FbTokenResponseDto;
import com.allania.qautils.restutils.RestExchangeInfo;
import com.allania.qautils.restutils.RestTemplateUtils;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

public class FacebookOperationsImpl implements FacebookOperations {

    /**
     * The qautils.facebook.baseUrl system property overrides the public Graph host. It is read
     * once, when each instance is created.
     */
    private String baseUrl = System.getProperty("qautils.facebook.baseUrl", "https://graph.facebook.com");
    private String version;
    private String appId;
    private String appSecret;
    private String appAccessToken;

    private RestTemplateUtils restTemplateUtils = new RestTemplateUtils();
    public FacebookOperationsImpl(String appId, String appSecret) {
        this.appId = appId;
        this.appSecret = appSecret;
    }

    public FacebookOperationsImpl(String version, String appId, String appAccessToken) {
        this.version=version;
        this.appId=appId;
        this.appAccessToken=appAccessToken;
    }
    @Override
    public ResponseEntity<FbApiTestUserList> getFacebookTestUsers() {

        // The values passed to uriVariables must follow the order version, appId, appAccessToken
        // to line up with these placeholders.
        String getTestUsers = "/{version}/{appId}/accounts/test-users?access_token={appAccessToken}";

        RestExchangeInfo restExchangeInfo = RestExchangeInfo
                .builder()
                .requestDescription("Get all facebook users")
                .url(baseUrl + getTestUsers)
                .httpMethod(HttpMethod.GET)
                .requestBody(null)
                .response(FbApiTestUserList.class)
                .uriVariables(version,appId,appAccessToken)
                .build();

        return restTemplateUtils.makeExchange(restExchangeInfo,null);

    }

    @Override
    public ResponseEntity<FbApiConfirmationDto> deleteFacebookTestUser(String id, String token) {

        // The user id and token come from the arguments rather than the fields, so only version is
        // taken from the instance.
        String deleteTestUser = "/{version}/{userId}?access_token={testUserAccessToken}";

        RestExchangeInfo restExchangeInfo = RestExchangeInfo
                .builder()
                .requestDescription("Delete facebook user")
                .url(baseUrl + deleteTestUser)
                .httpMethod(HttpMethod.DELETE)
                .requestBody(null)
                .response(FbApiConfirmationDto.class)
                .uriVariables(version,id,token)
                .build();


        return restTemplateUtils.makeExchange(restExchangeInfo,null);

    }

    @Override
    public ResponseEntity<FbApiTestUserSummaryDto> createFacebookTestUser(FbApiTestUserConfigDto fbApiTestUserConfigDto) {

        String createTestUser = "/{version}/{appId}/accounts/test-users?access_token={appAccessToken}";

        // Wraps the DTO as the POST body without adding any headers.
        HttpEntity<FbApiTestUserConfigDto> httpEntity= new HttpEntity<>(fbApiTestUserConfigDto);


        RestExchangeInfo restExchangeInfo = RestExchangeInfo
                .builder()
                .requestDescription("Create facebook user")
                .url(baseUrl + createTestUser)
                .httpMethod(HttpMethod.POST)
                .requestBody(httpEntity)
                .response(FbApiTestUserSummaryDto.class)
                .uriVariables(version,appId,appAccessToken)
                .build();

        return restTemplateUtils.makeExchange(restExchangeInfo,null);


    }

    @Override
    public ResponseEntity<FbTokenResponseDto> getAppAccessToken() {
        // client_id and client_secret are filled from appId and appSecret in that order. With the
        // three-argument constructor, appSecret stays null.
        String getAppToken = "/oauth/access_token?client_id={app-id}&client_secret={app-secret}&grant_type=client_credentials";

        RestExchangeInfo restExchangeInfo = RestExchangeInfo
                .builder()
                .requestDescription("Testing facebook.")
                .url(this.baseUrl + getAppToken)
                .httpMethod(HttpMethod.GET)
                .response(FbTokenResponseDto.class)
                .uriVariables(this.appId,this.appSecret)
                .build();

        return restTemplateUtils.makeExchange(restExchangeInfo,null);

    }


}
