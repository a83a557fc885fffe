// Stand-in for a Facebook Graph API response (the project reads only the JSON object beside it).
package com.facebook;

public class GraphResponse {
    GraphResponse() {
    }
}
