/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.elnetec.advisor.application.ide;

class BaseModelProvider$1 {}
