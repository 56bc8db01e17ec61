package com.renmetor.frame.dc

import java.io.Serializable

/**
 * A loading tip of the config; no member of it is read.
 */
class Tips : Serializable
