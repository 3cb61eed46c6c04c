// Stand-in for the maker's network library (com.zalralio.network): an empty JSON body, {}.
package com.zalralio.network.model

class EmptyBody
